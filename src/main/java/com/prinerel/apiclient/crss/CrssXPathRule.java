/*
 * Holds the XPath expression an XPath-type filter rule evaluates.
 */
package com.prinerel.apiclient.crss;

public class CrssXPathRule {
	
	public String xpath;
	
}
