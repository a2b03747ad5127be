/*
 * One message attachment with its MIME type, name and optional image data.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.Image;

public class MessageAttachment {
	public String id;
	public String mime_type;
	public String name;
	public Image image_data;
}
