/*
 * Holds one page rating with its reviewer and review text; getJsonFromObj writes it as JSON with a
 * default Gson instance.
 */
package com.prinerel.apiclient.facebook;

import com.google.gson.Gson;

import java.util.Date;

public class Rating {
	public Profile reviewer;
	public String review_text;
	public int rating;
	public Date created_time;
	public Boolean has_review;
	public Boolean has_rating;
	public String open_graph_story;

	public static String getJsonFromObj(Rating r) {
		Gson gson = new Gson();
		return gson.toJson(r);
	}
}
