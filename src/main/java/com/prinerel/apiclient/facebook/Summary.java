/*
 * Summary block of a feed: its ordering and total_count, which is 0 when absent.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.OrderBy;

public class Summary {
	public OrderBy order;
	public int total_count;
}
