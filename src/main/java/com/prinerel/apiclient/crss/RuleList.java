/*
 * Groups one field's filter rules with flags for decoding, reporting absence, and dropping the
 * result on absence, which defaults to on.
 */
package com.prinerel.apiclient.crss;

import java.util.ArrayList;
import java.util.List;

public class RuleList
{
    public List<CrssHtmlFilterRule> data;
    public boolean Mandatory = true;
    public boolean SendNotFoundError;
    public boolean htmlDecode;
    
    public RuleList()
    {
    	data = new ArrayList<CrssHtmlFilterRule>();
    }
}
