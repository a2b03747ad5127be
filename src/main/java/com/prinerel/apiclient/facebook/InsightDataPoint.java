/*
 * One insight value with its end time; value is Object so numbers or maps bind alike.
 */
package com.prinerel.apiclient.facebook;

import java.util.Date;

public class InsightDataPoint {
	public Date end_time;
	public Object value;
}
