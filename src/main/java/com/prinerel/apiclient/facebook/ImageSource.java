/*
 * Holds one image's source URL and pixel size; nested in StoryAttachmentMedia.
 */
package com.prinerel.apiclient.facebook;

public class ImageSource {
	public String src;
	public Integer height;
	public Integer width;
}
