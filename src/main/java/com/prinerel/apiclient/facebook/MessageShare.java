/*
 * One link shared in a message, with its name, description and picture.
 */
package com.prinerel.apiclient.facebook;

public class MessageShare {
	public String id;
	public String link;
	public String name;
	public String description;
	public String picture;
}
