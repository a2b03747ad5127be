/*
 * Attachment of a story, with its URL, title, type, media image and target.
 */
package com.prinerel.apiclient.facebook;

public class StoryAttachment {
	public String url;
	public String description;
	public String title;
	public String type;
	public StoryAttachmentMedia media;
	public StoryAttachmentTarget target;
}
