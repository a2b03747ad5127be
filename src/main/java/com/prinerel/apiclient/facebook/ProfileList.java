/*
 * Wraps a data array of Profile items, users or pages alike.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class ProfileList {
	public List<Profile> data;
}
