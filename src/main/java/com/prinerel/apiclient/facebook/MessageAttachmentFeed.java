/*
 * Wraps the data array of MessageAttachment items in a message.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class MessageAttachmentFeed {
	public List<MessageAttachment> data;
}
