/*
 * Holds the rules for one kind of page and runs them on that page's HTML. GetJson and GetObject
 * convert the rules to and from JSON with Gson. Apply hands the work to the RuleCollection fields
 * and returns their combined results.
 */
package com.prinerel.apiclient.crss;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrssHtmlFilterRules{
	final static Logger LOG = LoggerFactory.getLogger(CrssHtmlFilterRules.class);
	public String urlRegex;
	
	public RuleCollection PostRule = new RuleCollection();
	public boolean CommentUseDocumentHtml= true;
	public RuleCollection CommentRule;
	public CrssHtmlFilterRules next;
	public static String GetJson(CrssHtmlFilterRules rules){
		Gson gson = new Gson();
		return gson.toJson(rules);
	}
	public static CrssHtmlFilterRules GetObject(String Json){
		Gson gson=new Gson();
		return gson.fromJson(Json, CrssHtmlFilterRules.class);
	}
	public List<RuleResult>  Apply(String url,String html,List<String> errors, Date refDate) throws Exception{
		// Every match of urlRegex is removed from the url before the rules see it.
		if(urlRegex != null)url=url.replaceAll(urlRegex, "");
		List<RuleResult> results = new ArrayList<RuleResult>();
		// Otherwise CommentRule runs separately on the same html with its results appended, so it
		// must then be non-null.
		if(CommentUseDocumentHtml){
			results = this.PostRule.Apply(url, html, false, errors,this.CommentRule, refDate);
		}
		else{
			//PostRule map
			results = this.PostRule.Apply(url, html, false, errors, null, refDate);
			//CommentRule map
			results.addAll(this.CommentRule.Apply(url, html, true, errors, null, refDate));
		}
		return results;
	} 
}
