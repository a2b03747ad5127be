/*
 * Postal address parts with latitude and longitude; the Float fields stay null when absent.
 */
package com.prinerel.apiclient.facebook;

public class Location {
	public String street;
	public String zip;
	public String city;
	public String state;
	public String country;
	public Float latitude;
	public Float longitude;
}
