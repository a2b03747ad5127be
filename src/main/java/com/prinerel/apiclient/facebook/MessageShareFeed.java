/*
 * Wraps the data array of MessageShare items in a message.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class MessageShareFeed {
	public List<MessageShare> data;
}
