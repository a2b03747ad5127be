/*
 * Applies filter rules to an HTML string and returns the extracted strings. The int type of each
 * rule picks an XPath, regex or CSS step. The list overload chains rules, so each rule runs on
 * every string the previous rule produced. The delimiter overloads join the final strings into one
 * trimmed value. typeMapping also stores its answer in the static etype field, which all callers
 * share.
 */
package com.prinerel.apiclient.crss;

import com.prinerel.apiclient.crss.jsouputils.JsoupParser;
import com.prinerel.apiclient.crss.xpathutils.JDOMHelper;
import com.prinerel.apiclient.crss.xpathutils.XpathMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrssHtmlFilterRule{
	public enum CrssHtmlFilterType {
		XPath, Regex, Css
	}

	final static Logger LOG = LoggerFactory.getLogger(CrssHtmlFilterRule.class);
	public static CrssHtmlFilterType etype;
	/**
	 * Values outside 0 to 2 map to null, so such a rule adds no matches.
	 */
	public int type; // 0 =XPath, 1 =Regex , 2= css
	/**
	 * When set, all results of this rule are joined with it into one string, even when there are
	 * none.
	 */
	public String multipleMatchDelimiter = null;
	public CrssXPathRule xpathRule;
	public CrssRegexRule regexRule;
	public CrssCssRule cssRule;
	
	public static CrssHtmlFilterType typeMapping(int type) {
		if (type == 0) {
			etype = CrssHtmlFilterType.XPath;
			return etype;
		} else if (type == 1) {
			etype = CrssHtmlFilterType.Regex;
			return etype;
		} else if (type == 2) {
			etype = CrssHtmlFilterType.Css;
			return etype;
		}
		return null;
		
	}
	
	final static char[] TrimChars = { '\n', ' ', '\t', '\r' };

	public static List<String> applyHtmlRule(String html,
			List<CrssHtmlFilterRule> ruleL) throws Exception {
		// An empty rule list yields an empty list, not the unchanged html.
		if (ruleL == null || ruleL.size() == 0)
			return new ArrayList<String>();
		List<String> tokens = new ArrayList<String>();
		tokens.add(html);
		// Each rule maps every current token to its results, and the flattened output feeds the
		// next rule. For example, an XPath rule giving three fragments followed by a single-match
		// regex gives at most three strings.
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
		} else if (typeMapping(rule.type) == CrssHtmlFilterType.Css) {
			applyCssRule(rule, html, results);
		}
		// Collapses the results to one entry; zero results become one empty string.
		if (rule.multipleMatchDelimiter != null) {
			String joined = org.apache.commons.lang3.StringUtils.join(
					results.toArray(), rule.multipleMatchDelimiter);
			results = new ArrayList<String>();
			results.add(joined);
		}
		return results;

	}

	public static String applyHtmlRule(String html,
			List<CrssHtmlFilterRule> ruleL, String delimiter)throws Exception {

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
	 * Adds at most one string: the replaced text, the groups of all matches, or the groups of the
	 * first match.
	 */
	public static void applyRegexRule(CrssHtmlFilterRule rule, String html,
			List<String> results) {
		int options = 0;
		if (rule.regexRule.ignoreCase)
			options = options | Pattern.CASE_INSENSITIVE;
		// With singleLine off, ^ and $ match at each line break.
		if (rule.regexRule.singleLine == false)
			options = options | Pattern.MULTILINE;
		Pattern r = Pattern.compile(rule.regexRule.regex, options);
		if (rule.regexRule.replace) {
			results.add(r.matcher(html).replaceAll(rule.regexRule.replaceRegex));
		} else if (rule.regexRule.singleMatch == false) {

			Matcher mc = r.matcher(html);
			List<String> tempoMatch = new ArrayList<String>();
			// Groups from every match are joined with spaces, so (\d+)-(\d+) on "1-2 3-4" gives "1
			// 2 3 4". No match, or no groups, still adds one empty string.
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
			// Only the first match counts, so the example above gives "1 2"; no match adds
			// nothing.
			if (m.find()) {
				for(int i = 1;i <m.groupCount()+1;i++)
				{
					tempoMatch.add(m.group(i));
				}
				
				 results.add(org.apache.commons.lang3.StringUtils.join(tempoMatch.toArray(), " "));
			}
		}

	}
	 public static void applyCssRule(CrssHtmlFilterRule rule, String html,
	            List<String> results) throws Exception{
		  JsoupParser jp = new JsoupParser(html,true);
		  List<String> eleStrList= jp.getCssElementsList(rule.cssRule.css);
		  for(String eleStr : eleStrList)
		  {
			  results.add(eleStr);
		  }
		
	}
	public static void applyXpathRule(CrssHtmlFilterRule rule, String html,
			List<String> results) throws Exception {
		XpathMatcher xpathmatcher = new XpathMatcher(html);
		System.out.println("xpath value : "+rule.xpathRule.xpath);
		// Each matched element adds one result through getInnerXml.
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
