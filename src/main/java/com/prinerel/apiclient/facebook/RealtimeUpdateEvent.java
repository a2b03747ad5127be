/*
 * Fields of one realtime change event: sender, post, comment, parent, time, item and verb.
 */
package com.prinerel.apiclient.facebook;

public class RealtimeUpdateEvent {
	public long sender_id;

	public String post_id;
	public String comment_id;
	public String parent_id;
	public int created_time;

	public String item;
	public String verb;
}
