/*
 * Target of a story attachment, identified by its id and URL.
 */
package com.prinerel.apiclient.facebook;

public class StoryAttachmentTarget {
	public String url;
	public String id;
}
