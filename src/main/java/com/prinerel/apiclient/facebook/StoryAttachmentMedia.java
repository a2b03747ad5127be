/*
 * Holds the ImageSource of a story attachment's media.
 */
package com.prinerel.apiclient.facebook;

public class StoryAttachmentMedia {
	public ImageSource image;
}
