/*
 * One named insight metric with its period and its series of InsightDataPoint values.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class InsightMetricData {
	public String id;
	public String name;
	public String description;
	public String period;
	public String title;
	public List<InsightDataPoint> values;
}
