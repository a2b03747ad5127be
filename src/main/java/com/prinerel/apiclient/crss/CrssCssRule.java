/*
 * Holds the CSS query string that a Css-type filter rule applies.
 */
package com.prinerel.apiclient.crss;

public class CrssCssRule {
    public String css;
}
