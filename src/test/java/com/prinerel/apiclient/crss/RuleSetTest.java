/*
 * Runs whole rule sets, given as JSON, over a page of two reviews, one of which carries an owner's
 * reply, with the reference time fixed at 15 March 2020 12:00. Each DocumentRule match becomes its
 * own small page for the field rules. Comments follow their post or come after all posts. The
 * tests cover document keys, missing fields, decoding and dates.
 */
package com.prinerel.apiclient.crss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RuleSetTest {
	static final String URL = "http://reviews.test/place/1";

	static final String PAGE = """
			<html><body><h1>Reviews</h1>
			<div class="review">
			  <a class="user" href="/u/alice">Alice</a><span class="loc">Paris</span>
			  <img class="pic" src="/img/alice.png">
			  <span class="date">3 hours ago</span><h3>Great &amp; cosy</h3>
			  <span class="rating">4.5</span><span class="max">5</span>
			  <a class="link" href="/r/1">permalink</a>
			  <p class="text">Lovely place, friendly staff.</p>
			  <div class="comment"><span class="who">Owner</span><span class="date">Yesterday, 9:30 PM</span>
			    <p class="text">Thank you!</p></div>
			</div>
			<div class="review">
			  <a class="user" href="/u/bob">Bob</a>
			  <span class="date">14/03/2020</span><h3>Too loud</h3><span class="rating">2</span>
			  <a class="link" href="/r/2">permalink</a>
			  <p class="text">Noisy at night.</p>
			</div>
			</body></html>
			""";

	static String xpath(String xpath) {
		return "{\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"" + xpath + "\"}}]}";
	}

	static String regex(String regex) {
		return "{\"data\":[{\"type\":1,\"regexRule\":{\"regex\":\"" + regex + "\",\"singleMatch\":true}}]}";
	}

	/** Post and comment rules as a caller would store them; the post rules leave out Mandatory. */
	static String rules(String postExtra, String commentMode) {
		// Post field rules anchored at /html/body see only the direct children of a review, so
		// Alice's DateRule and ContentRule skip the span and paragraph inside her comment. A rule
		// with no Mandatory entry acts as mandatory, as the error tests show. postExtra is added
		// inside the post rule, and commentMode sets CommentUseDocumentHtml.
		return "{\"CommentUseDocumentHtml\":" + commentMode + ",\"PostRule\":{"
				+ "\"DocumentRule\":" + xpath("//div[@class='review']") + ","
				+ "\"UrlRule\":" + regex("href=.(/r/[\\\\w%]+)") + ","
				+ "\"DateRule\":" + xpath("/html/body/span[@class='date']") + ","
				+ "\"TitleRule\":{\"htmlDecode\":true,\"data\":[{\"type\":2,\"cssRule\":{\"css\":\"body > h3\"}}]},"
				+ "\"RatingRule\":" + xpath("//span[@class='rating']") + ","
				+ "\"MaxRatingRule\":{\"Mandatory\":false,\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"//span[@class='max']\"}}]},"
				+ "\"ProfilePicRule\":{\"Mandatory\":false,\"data\":[{\"type\":1,\"regexRule\":{\"regex\":\"src=\\\"([^\\\"]+)\\\"\",\"singleMatch\":true}}]},"
				+ "\"UsernameRule\":" + xpath("/html/body/a[@class='user']") + ","
				+ "\"ContentRule\":" + xpath("/html/body/p[@class='text']") + ","
				+ "\"UserLocationRule\":{\"Mandatory\":false,\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"//span[@class='loc']\"}}]},"
				+ "\"DateFormat\":\"dd/MM/yyyy\"" + postExtra + "},"
				+ "\"CommentRule\":{"
				+ "\"DocumentRule\":" + xpath("//div[@class='comment']") + ","
				+ "\"DateRule\":" + xpath("//span[@class='date']") + ","
				+ "\"UsernameRule\":" + xpath("//span[@class='who']") + ","
				+ "\"ContentRule\":" + xpath("//p[@class='text']") + "}}";
	}

	static Date date(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
	}

	static List<RuleResult> apply(String json, String html, List<String> errors) throws Exception {
		// Fixes the reference time so relative dates give fixed results.
		return CrssHtmlFilterRules.GetObject(json).Apply(URL, html, errors, date("2020-03-15 12:00"));
	}

	@Test
	public void ruleSetSplitsPageIntoDocuments() throws Exception {
		List<String> errors = new ArrayList<String>();
		// Alice comes first, then her reply, since comments are sought in each post's HTML, then
		// Bob.
		List<RuleResult> results = apply(rules("", "true"), PAGE, errors);
		assertEquals(3, results.size());
		assertTrue(errors.toString(), errors.isEmpty());

		RuleResult alice = results.get(0);
		assertEquals("/r/1", alice.url);
		// Alice's date is 3 hours before 12:00, and the title rule's htmlDecode turns &amp; into
		// &.
		assertEquals(date("2020-03-15 09:00"), alice.date);
		assertEquals("Great & cosy", alice.title);
		assertEquals(4.5f, alice.rating, 0);
		assertEquals(Integer.valueOf(5), alice.maxRating);
		assertEquals("/img/alice.png", alice.profilePic);
		assertEquals("Alice", alice.username);
		assertEquals("Lovely place, friendly staff.", alice.content);
		assertEquals("Paris", alice.userLocation);
		// Pinned hex MD5 key for Alice under the default key type.
		assertEquals("778020b7d32b1893f29ab371e38cc395", alice.docKey);
		assertFalse(alice.isComment);

		RuleResult reply = results.get(1);
		assertTrue(reply.isComment);
		assertEquals("Owner", reply.username);
		assertEquals("Thank you!", reply.content);
		assertEquals(date("2020-03-14 21:30"), reply.date);
		// The comment rules have no UrlRule, so the reply takes the page URL.
		assertEquals(URL, reply.url);

		RuleResult bob = results.get(2);
		assertEquals("Bob", bob.username);
		// 14/03/2020 fits the DateFormat dd/MM/yyyy and gives midnight.
		assertEquals(date("2020-03-14 00:00"), bob.date);
		assertEquals(2f, bob.rating, 0);
		// Optional rules that find nothing leave null and add no error, since errors stayed empty.
		assertNull(bob.maxRating);
		assertNull(bob.profilePic);
		assertNull(bob.userLocation);
		assertFalse(bob.isComment);
	}

	@Test
	public void ruleSetSurvivesJson() throws Exception {
		CrssHtmlFilterRules rules = CrssHtmlFilterRules.GetObject(rules("", "true"));
		String json = CrssHtmlFilterRules.GetJson(rules);
		// The results stay the same after a trip through GetJson, and a second trip gives the same
		// text.
		List<RuleResult> results = apply(json, PAGE, new ArrayList<String>());
		assertEquals(3, results.size());
		assertEquals("Great & cosy", results.get(0).title);
		assertEquals(json, CrssHtmlFilterRules.GetJson(CrssHtmlFilterRules.GetObject(json)));
	}

	@Test
	public void commentsOverWholePage() throws Exception {
		List<RuleResult> results = apply(rules("", "false"), PAGE, new ArrayList<String>());
		assertEquals(3, results.size());
		// With CommentUseDocumentHtml false, comments are sought over the whole page and come
		// after both posts.
		assertEquals("Bob", results.get(1).username);
		assertTrue(results.get(2).isComment);
		assertEquals("Owner", results.get(2).username);
	}

	@Test
	public void docKeyChoices() throws Exception {
		List<RuleResult> byLink = apply(rules(",\"DocKeyType\":0", "true"), PAGE, new ArrayList<String>());
		// DocKeyType 0 gives Alice a key other than the default one.
		assertEquals("946a63a9500b68d8d66dd6aba0216002", byLink.get(0).docKey);
		// The comment rules keep their own DocKeyType, ContentMD5.
		assertEquals("498cd895eb5a102c5aeb977e2b928dee", byLink.get(1).docKey);

		List<RuleResult> noKey = apply(rules(",\"DocKeyType\":5", "true"), PAGE, new ArrayList<String>());
		// Key type 5 leaves docKey null but keeps every result.
		assertNull(noKey.get(0).docKey);
		assertEquals(3, noKey.size());

		// With no content and no title, a ContentMD5 result is dropped, but its comments stay.
		String page = PAGE.replace("<p class=\"text\">Lovely place, friendly staff.</p>", "").replace("<h3>Great &amp; cosy</h3>", "");
		// Only the post's ContentRule starts with /html/body/p, so the comment's ContentRule stays
		// mandatory.
		String json = rules("", "true").replace("\"TitleRule\":{", "\"TitleRule\":{\"Mandatory\":false,")
				.replace("\"ContentRule\":{\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"/html/body/p", "\"ContentRule\":{\"Mandatory\":false,\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"/html/body/p");
		List<RuleResult> results = apply(json, page, new ArrayList<String>());
		// Alice is dropped, her reply stays first, then Bob.
		assertEquals(2, results.size());
		assertTrue(results.get(0).isComment);
		assertEquals("Bob", results.get(1).username);
	}

	@Test
	public void mandatoryAndNotFoundErrors() throws Exception {
		List<String> errors = new ArrayList<String>();
		String json = rules("", "true").replace("\"RatingRule\":{", "\"RatingRule\":{\"SendNotFoundError\":true,");
		// Removing Bob's rating drops him, since RatingRule has no Mandatory entry, and
		// SendNotFoundError adds the error once.
		List<RuleResult> results = apply(json, PAGE.replace("<span class=\"rating\">2</span>", ""), errors);
		assertEquals(2, results.size());
		assertEquals("[[HPARSE] Couldnt find main rating for:" + URL + "]", errors.toString());

		errors.clear();
		results = apply(json.replace("\"RatingRule\":{", "\"RatingRule\":{\"Mandatory\":false,"), PAGE.replace("<span class=\"rating\">2</span>", ""), errors);
		assertEquals(3, results.size());
		// Made optional, the rule keeps Bob with the primitive rating 0 and still reports the
		// miss.
		assertEquals(0f, results.get(2).rating, 0);
		assertEquals(1, errors.size());

		errors.clear();
		// Both DocumentRules get SendNotFoundError. On a page with no review, nothing is returned
		// and one error names the main document.
		json = rules("", "true").replace("\"DocumentRule\":{", "\"DocumentRule\":{\"SendNotFoundError\":true,");
		assertTrue(apply(json, "<p>nothing here</p>", errors).isEmpty());
		assertEquals("[[HPARSE] Couldnt find main document for:" + URL + "]", errors.toString());
	}

	@Test
	public void emptyMatchCountsAsNotFound() throws Exception {
		String json = "{\"PostRule\":{\"DocumentRule\":" + xpath("//div[@class='rev']") + ",\"ContentRule\":" + xpath("//p")
				+ ",\"UsernameRule\":{\"SendNotFoundError\":true,\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"//b\"}}]}"
				+ ",\"RatingRule\":{\"Mandatory\":false,\"data\":[{\"type\":0,\"xpathRule\":{\"xpath\":\"//em\"}}]}}}";
		// The second review has an empty b and the third an empty em.
		String page = "<div class='rev'><p>one</p><b>Ann</b><em>4</em></div><div class='rev'><p>two</p><b></b><em>3</em></div>"
				+ "<div class='rev'><p>three</p><b>Cy</b><em></em></div>";
		List<String> errors = new ArrayList<String>();
		List<RuleResult> results = apply(json, page, errors);
		assertEquals("[[HPARSE] Couldnt find main username for:" + URL + "]", errors.toString());
		// An empty username counts as missing: the mandatory rule drops the second review and
		// reports it, while the optional empty rating leaves 0 in the third.
		assertEquals(2, results.size());
		assertEquals("one", results.get(0).content);
		assertEquals("Ann", results.get(0).username);
		assertEquals(4f, results.get(0).rating, 0);
		assertEquals("three", results.get(1).content);
		assertEquals("Cy", results.get(1).username);
		assertEquals(0f, results.get(1).rating, 0);
	}

	@Test
	public void htmlDecodeOnDocumentAndUrl() throws Exception {
		String page = PAGE.replace("Noisy at night.", "Noisy &lt;b&gt;at&lt;/b&gt; night.").replace("/r/2", "/r/two%20b");
		String json = rules("", "true");
		RuleResult bob = apply(json, page, new ArrayList<String>()).get(2);
		// By default the entities in the text stay escaped and the %20 in the link stays.
		assertEquals("Noisy &lt;b&gt;at&lt;/b&gt; night.", bob.content);
		assertEquals("/r/two%20b", bob.url);

		json = json.replace("\"DocumentRule\":{", "\"DocumentRule\":{\"htmlDecode\":true,").replace("\"UrlRule\":{", "\"UrlRule\":{\"htmlDecode\":true,");
		bob = apply(json, page, new ArrayList<String>()).get(2);
		// htmlDecode on the DocumentRule turns &lt;b&gt; into real tags before the field rules
		// run, and on the UrlRule it turns %20 into a space.
		assertEquals("Noisy <b>at</b> night.", bob.content);
		assertEquals("/r/two b", bob.url);
	}

	@Test
	public void datesThatFailToParse() throws Exception {
		List<String> errors = new ArrayList<String>();
		List<RuleResult> results = apply(rules("", "true"), PAGE.replace("14/03/2020", "sometime"), errors);
		assertEquals(3, results.size());
		assertNull(results.get(2).date);
		// A date that no format fits leaves null, keeps the result and records the text and the
		// formats tried.
		assertEquals("[[HPARSE] Couldnt parse main date:sometime for:" + URL + " using format(s):[dd/MM/yyyy]]", errors.toString());

		try {
			// A date in 2999 makes Apply throw rather than record an error.
			apply(rules("", "true"), PAGE.replace("14/03/2020", "14/03/2999"), errors);
			fail("a date far ahead must throw");
		} catch (Exception ex) {
			assertTrue(ex.getMessage().startsWith("[wrong parsed Date]"));
		}
	}
}
