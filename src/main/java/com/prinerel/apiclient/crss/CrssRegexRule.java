/*
 * Holds the regex pattern of a rule and the flags choosing matching or replacing.
 */
package com.prinerel.apiclient.crss;

public class CrssRegexRule {

	public String regex;
	public boolean singleMatch;
	public boolean ignoreCase;
	public boolean singleLine;
	public boolean replace;
	public String replaceRegex;
	
}
