/*
 * Wraps a data array of User items.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class UserList {
	public List<User> data;
}
