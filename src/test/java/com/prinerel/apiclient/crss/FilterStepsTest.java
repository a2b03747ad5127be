/*
 * Checks single filter steps and chains of them. Type 0 XPath and type 2 CSS give the inner markup
 * of each match, and type 1 regex gives group text or a replaced text. A rule list runs each step
 * over every token of the step before. Markup written by one step must parse back to the same tree
 * in the next.
 */
package com.prinerel.apiclient.crss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FilterStepsTest {
	static final String HTML = "<div class=\"r\"><span class=\"a\">x<b>y</b></span><p>One</p></div>"
			+ "<div class=\"r\"><span class=\"a\">z</span><p>Two &amp; more</p></div>";

	static CrssHtmlFilterRule xpath(String xpath) {
		CrssHtmlFilterRule rule = new CrssHtmlFilterRule();
		rule.type = 0;
		rule.xpathRule = new CrssXPathRule();
		rule.xpathRule.xpath = xpath;
		return rule;
	}

	static CrssHtmlFilterRule regex(String regex, boolean singleMatch) {
		CrssHtmlFilterRule rule = new CrssHtmlFilterRule();
		rule.type = 1;
		rule.regexRule = new CrssRegexRule();
		rule.regexRule.regex = regex;
		rule.regexRule.singleMatch = singleMatch;
		return rule;
	}

	@Test
	public void xpathGivesInnerXmlOfEachMatch() throws Exception {
		assertEquals(Arrays.asList("x<b>y</b>", "z"), CrssHtmlFilterRule.applyHtmlRule(HTML, xpath("//span[@class='a']")));
		// jsoup closes the first p when the second opens and wraps the fragment in html and body,
		// so p[2] is the second paragraph; the entity stays escaped in the output.
		assertEquals(Arrays.asList("Two &amp; more"), CrssHtmlFilterRule.applyHtmlRule("<p>One<p>Two &amp; more", xpath("/html/body/p[2]")));
	}

	@Test
	public void regexModes() throws Exception {
		String text = "a=1 b=2\nc=3";
		// With singleMatch only the first match counts, and its groups are joined by a space: a=1
		// gives a 1.
		assertEquals(Arrays.asList("a 1"), CrssHtmlFilterRule.applyHtmlRule(text, regex("(\\w)=(\\d)", true)));
		// Without it, the groups of every match, past the line break too, go into one token.
		assertEquals(Arrays.asList("a 1 b 2 c 3"), CrssHtmlFilterRule.applyHtmlRule(text, regex("(\\w)=(\\d)", false)));
		assertEquals(Arrays.asList("1 2 3"), CrssHtmlFilterRule.applyHtmlRule(text, regex("=(\\d)", false)));
		// No match gives an empty list, not an empty token.
		assertTrue(CrssHtmlFilterRule.applyHtmlRule(text, regex("(x)=", true)).isEmpty());

		CrssHtmlFilterRule replace = regex("=\\d", true);
		replace.regexRule.replace = true;
		replace.regexRule.replaceRegex = "";
		// Replace mode swaps every match for replaceRegex, even with singleMatch set.
		assertEquals(Arrays.asList("a b\nc"), CrssHtmlFilterRule.applyHtmlRule(text, replace));
		replace.regexRule.regex = "^C=\\d";
		replace.regexRule.ignoreCase = true;
		// ^ matches after the line break, and ignoreCase lets C match c, so only c=3 goes.
		assertEquals(Arrays.asList("a=1 b=2\n"), CrssHtmlFilterRule.applyHtmlRule(text, replace));
		assertEquals(Arrays.asList("a=1 b=2\n"), CrssHtmlFilterRuleTest.applyHtmlRule(text, replace));

		CrssHtmlFilterRule anchored = regex("^(C)=", true);
		assertTrue(CrssHtmlFilterRule.applyHtmlRule(text, anchored).isEmpty());
		anchored.regexRule.ignoreCase = true;
		assertEquals(Arrays.asList("c"), CrssHtmlFilterRule.applyHtmlRule(text, anchored));
		anchored.regexRule.singleLine = true;
		// With singleLine set, ^ no longer matches after the line break, so c=3 is missed.
		assertTrue(CrssHtmlFilterRule.applyHtmlRule(text, anchored).isEmpty());
	}

	@Test
	public void cssGivesInnerHtmlOfEachMatch() throws Exception {
		CrssHtmlFilterRule rule = new CrssHtmlFilterRule();
		rule.type = 2;
		rule.cssRule = new CrssCssRule();
		rule.cssRule.css = "div.r > p";
		assertEquals(Arrays.asList("One", "Two &amp; more"), CrssHtmlFilterRule.applyHtmlRule(HTML, rule));
	}

	@Test
	public void pipelineRunsEachRuleOnEveryToken() throws Exception {
		List<CrssHtmlFilterRule> rules = Arrays.asList(xpath("//div[@class='r']"), xpath("//p"));
		assertEquals(Arrays.asList("One", "Two &amp; more"), CrssHtmlFilterRule.applyHtmlRule(HTML, rules));
		// The string form joins the final tokens with the given separator.
		assertEquals("One | Two &amp; more", CrssHtmlFilterRule.applyHtmlRule(HTML, rules, " | "));

		CrssHtmlFilterRule joined = xpath("//p");
		joined.multipleMatchDelimiter = ",";
		assertEquals(Arrays.asList("One,Two &amp; more"), CrssHtmlFilterRule.applyHtmlRule(HTML, joined));
		assertEquals("  x ", CrssHtmlFilterRule.applyHtmlRule("<i>  x </i>", xpath("//i")).get(0));
		// The string form trims the joined text; the list form keeps the spaces.
		assertEquals("x", CrssHtmlFilterRule.applyHtmlRule("<i>  x </i>", xpath("//i"), " "));

		joined.xpathRule.xpath = "//table";
		// With a delimiter set, no match still yields one empty token.
		assertEquals(Arrays.asList(""), CrssHtmlFilterRule.applyHtmlRule(HTML, joined));
		assertEquals("", CrssHtmlFilterRule.applyHtmlRule(HTML, xpath("//table"), " "));
		assertTrue(CrssHtmlFilterRule.applyHtmlRule(HTML, (List<CrssHtmlFilterRule>) null).isEmpty());
		assertTrue(CrssHtmlFilterRule.applyHtmlRule(HTML, Arrays.<CrssHtmlFilterRule>asList()).isEmpty());
	}

	@Test
	public void emptyAndVoidElementsSurviveTheNextStep() throws Exception {
		String page = "<div class='rev'><i class='star'></i><i class='star'></i><span class='user'>Bob</span>"
				+ "<p>line1<br>line2</p><div class='clear'></div><span class='loc'>Rome</span></div>";
		CrssHtmlFilterRule css = new CrssHtmlFilterRule();
		css.type = 2;
		css.cssRule = new CrssCssRule();
		css.cssRule.css = "body > span.loc";
		// Each step reparses its input as a page, so the first step's tokens sit directly in body.
		// The empty i and div elements keep their end tags, so they close where they stood and the
		// user and loc spans stay children of body.
		assertEquals(Arrays.asList("Bob"), CrssHtmlFilterRule.applyHtmlRule(page, Arrays.asList(xpath("//div[@class='rev']"), xpath("/html/body/span[@class='user']"))));
		assertEquals(Arrays.asList("Rome"), CrssHtmlFilterRule.applyHtmlRule(page, Arrays.asList(xpath("//div[@class='rev']"), css)));
		List<String> lines = CrssHtmlFilterRule.applyHtmlRule(page, Arrays.asList(xpath("//div[@class='rev']"), xpath("/html/body/p"), xpath("/html/body")));
		// The br stays one self-closed tag, so the third step gives back the same text.
		assertEquals(Arrays.asList("line1<br />line2"), lines);
	}

	@Test
	public void twoTypePipelineKnowsXpathAndRegexOnly() throws Exception {
		List<CrssHtmlFilterRule> rules = Arrays.asList(xpath("//span[@class='a']"), regex("^(\\w)", false));
		assertEquals(Arrays.asList("x", "z"), CrssHtmlFilterRuleTest.applyHtmlRule(HTML, rules));
		assertEquals("x z", CrssHtmlFilterRuleTest.applyHtmlRule(HTML, rules, " "));

		CrssHtmlFilterRule css = new CrssHtmlFilterRule();
		css.type = 2;
		css.cssRule = new CrssCssRule();
		css.cssRule.css = "p";
		// A type 2 rule gives an empty list here.
		assertTrue(CrssHtmlFilterRuleTest.applyHtmlRule(HTML, css).isEmpty());
	}
}
