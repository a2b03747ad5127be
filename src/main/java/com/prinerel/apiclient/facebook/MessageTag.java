/*
 * A tag in text: the tagged id, name and ProfileType, plus the character offset and length.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.ProfileType;

public class MessageTag {
	public String id;
	public String name;
	public ProfileType type;
	public int offset;
	public int length;
}
