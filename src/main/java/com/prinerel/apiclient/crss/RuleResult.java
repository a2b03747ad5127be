/*
 * Holds what the rules extracted from one fragment; fields that no rule set stay null, or 0 for
 * rating, and docKey holds an MD5 hash.
 */
package com.prinerel.apiclient.crss;

import java.util.Date;

public class RuleResult
{
    public String username;
    public Date date;
    public float rating;
    public Integer maxRating;
    public String title;
    public String docKey;
    public String document;
    public String profilePic;
    public String url;
    public String content;
    public boolean isComment;
    public String userLocation;
}
