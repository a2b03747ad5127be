/*
 * Share count of a post; primitive, so 0 when absent.
 */
package com.prinerel.apiclient.facebook;

public class ShareFeed {
	public int count;
}
