/*
 * Runs the same rule pipeline as CrssHtmlFilterRule but dispatches only XPath (0) and Regex (1).
 * It takes CrssHtmlFilterRule instances yet maps their type through its own enum and typeMapping.
 * A type-2 rule therefore adds no matches here, or one empty string when it has a delimiter.
 * Chaining, per-rule delimiter joining and the trimmed-join overloads work as in
 * CrssHtmlFilterRule, and typeMapping likewise overwrites the static etype.
 */
package com.prinerel.apiclient.crss;

import com.prinerel.apiclient.crss.xpathutils.JDOMHelper;
import com.prinerel.apiclient.crss.xpathutils.XpathMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrssHtmlFilterRuleTest  {
	public enum CrssHtmlFilterType {
		XPath, Regex
	}
	final static Logger LOG = LoggerFactory.getLogger(CrssHtmlFilterRuleTest.class);
	public static CrssHtmlFilterType etype;
	/**
	 * Any other value maps to null and the rule adds no matches.
	 */
	public int type; // 0 =XPath, 1 =Regex
	public String multipleMatchDelimiter = null;
	public CrssXPathRule xpathRule;
	public CrssRegexRule regexRule;
	public static CrssHtmlFilterType typeMapping(int type) {
		if (type == 0) {
			etype = CrssHtmlFilterType.XPath;
			return etype;
		} else if (type == 1) {
			etype = CrssHtmlFilterType.Regex;
			return etype;
		}
		return null;
		
	}
	final static char[] TrimChars = { '\n', ' ', '\t', '\r' };
	public static List<String> applyHtmlRule(String html, List<CrssHtmlFilterRule> ruleL) throws Exception  {
		// An empty or null rule list returns an empty list rather than the html.
		if (ruleL == null || ruleL.size() == 0)
			return new ArrayList<String>();
		List<String> tokens = new ArrayList<String>();
		tokens.add(html);
		// The output of each rule becomes the input of the next, one call per token, and the
		// results are flattened into a new list.
		for (CrssHtmlFilterRule rule : ruleL) {
			List<String> finalTokens = new ArrayList<String>();
			for (String token : tokens) {
				finalTokens.addAll(applyHtmlRule(token, rule));
			}
			tokens = finalTokens;
		}
		return tokens;
	}

	public static List<String> applyHtmlRule(String html, CrssHtmlFilterRule rule) throws Exception {
		List<String> results = new ArrayList<String>();
		if (typeMapping(rule.type) == CrssHtmlFilterType.Regex) {
			applyRegexRule(rule, html, results);
		} else if (typeMapping(rule.type) == CrssHtmlFilterType.XPath) {
			applyXpathRule(rule, html, results);
		}
		// Joining happens even for zero results, which gives a single empty string.
		if (rule.multipleMatchDelimiter != null) {
			String joined = org.apache.commons.lang3.StringUtils.join(
					results.toArray(), rule.multipleMatchDelimiter);
			results = new ArrayList<String>();
			results.add(joined);
		}
		return results;

	}

	public static String applyHtmlRule(String html,List<CrssHtmlFilterRule> ruleL, String delimiter) throws Exception {

		List<String> lst = applyHtmlRule(html, ruleL);
		if (lst.size() == 0)
			return "";
		else
			return org.apache.commons.lang3.StringUtils
					.join(lst.toArray(), delimiter).trim();

	}

	public static String applyHtmlRule(String html, CrssHtmlFilterRule rule,
			String delimiter) throws Exception {

		List<String> lst = applyHtmlRule(html, rule);
		if (lst.size() == 0)
			return "";
		else
			return org.apache.commons.lang3.StringUtils.join(lst.toArray(),
					delimiter).trim();

	}

	/**
	 * ignoreCase adds CASE_INSENSITIVE, and singleLine false adds MULTILINE; replace takes
	 * precedence over both match modes.
	 */
	public static void applyRegexRule(CrssHtmlFilterRule rule, String html,
			List<String> results) {
		int options = 0;
		if (rule.regexRule.ignoreCase)
			options = options | Pattern.CASE_INSENSITIVE;
		if (rule.regexRule.singleLine == false)
			options = options | Pattern.MULTILINE;
		Pattern r = Pattern.compile(rule.regexRule.regex, options);
		if (rule.regexRule.replace) {
			results.add(r.matcher(html).replaceAll(
					rule.regexRule.replaceRegex));
		} else if (rule.regexRule.singleMatch == false) {

			Matcher mc = r.matcher(html);
			List<String> tempoMatch = new ArrayList<String>();
			// Every match contributes all of its groups, joined by spaces; one entry is added even
			// when nothing matched.
			while (mc.find()) {
				for (int i = 1; i <= mc.groupCount(); i++) {
					tempoMatch.add(mc.group(i));
				}
			}
			results.add(org.apache.commons.lang3.StringUtils.join(
					tempoMatch.toArray(), " "));

		}else//single Match
		{
			
			List<String> tempoMatch = new ArrayList<String>();
			Matcher m = r.matcher(html);
			// Only the first match is used, and nothing is added without a match.
			if (m.find()) {
				for(int i = 1;i <m.groupCount()+1;i++)
				{
					tempoMatch.add(m.group(i));
				}
				
				 results.add(org.apache.commons.lang3.StringUtils.join(tempoMatch.toArray(), " "));
			}
		}

	}

	public static void applyXpathRule(CrssHtmlFilterRule rule, String html,
			List<String> results) throws Exception{
		// Each element the XPath selects adds one result through getInnerXml.
		XpathMatcher xpathmatcher = new XpathMatcher(html);
		
		List<Element> eleList  = xpathmatcher.getNodes(rule.xpathRule.xpath);
		for(Element elst: eleList){
				results.add(getInnerXml(elst));
		}


	}
	public static String getInnerXml(Element ele) throws Exception {
		if(ele==null)
		{
			return null;
		}
		else
		{
			return JDOMHelper.getInnerXml(ele);
		}
		
	}
}
