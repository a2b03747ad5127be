/*
 * Exercises the Graph client against a local stub server loaded with the sample data and three
 * generated lists. One stub serves every test: it starts before the first test and stops after the
 * last, on the port that the system property facebook.graph.url names. The tests cover paging up
 * to a count or a date, errors returned in results or thrown, single objects, insights, ratings,
 * and batch calls with their limits.
 */
package com.prinerel.apiclient.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinerel.apiclient.facebook.TypesUtil.ProfileType;
import com.prinerel.stubs.GraphApiStub;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job through Facebook, FacebookUtils and FacebookBatch against the Graph API stand-in, with
 * the sample data from stubs/ and long lists made here: 250 posts of 3001, 100 of 3002, 250
 * comments on 3001_0.
 */
public class GraphClientTest {
	static GraphApiStub stub;
	/**
	 * Shared by the tests; the stub accepts its token, while clients built with wrong get token
	 * errors.
	 */
	static Facebook fb = new Facebook("stub-token");

	@BeforeClass
	public static void startStub() throws Exception {
		JsonNode data = GraphApiStub.readData(new File("stubs/graph-data.json"));
		ObjectNode objects = (ObjectNode) data.get("objects");
		ObjectNode edges = (ObjectNode) data.get("edges");
		ArrayNode feed1 = edges.putObject("3001").putArray("feed");
		ArrayNode feed2 = edges.putObject("3002").putArray("feed");
		ArrayNode comments = edges.putObject("3001_0").putArray("comments");
		for (int i = 0; i < 250; i++) {
			// Post i gets day 1 + i / 24 and hour i % 24, so post 249 is dated 11 January 09:00
			// and the times rise with i.
			String time = String.format("2016-01-%02dT%02d:00:00+0000", 1 + i / 24, i % 24);
			ObjectNode post = objects.putObject("3001_" + i);
			post.put("id", "3001_" + i);
			post.put("created_time", time);
			feed1.add("3001_" + i);
			if (i < 100) {
				// 3002's feed holds only the first 100 posts, which the feed test reads as a full
				// page with no next link.
				feed2.add("3001_" + i);
			}
			ObjectNode comment = objects.putObject("c_" + i);
			comment.put("id", "c_" + i);
			comment.put("created_time", time);
			comments.add("c_" + i);
		}
		// Adds the two feed owners as objects too, next to their edges.
		objects.putObject("3001").put("id", "3001");
		objects.putObject("3002").put("id", "3002");
		stub = new GraphApiStub(data).start(URI.create(System.getProperty("facebook.graph.url")).getPort());
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	static Date utc(String s) throws Exception {
		// Appending +0000 before parsing with Z makes the time UTC whatever the default zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mmZ").parse(s + "+0000");
	}

	@Test
	public void profilePostFeedPages() throws Exception {
		// A count of 1000 reads every page of the 250 posts, newest first.
		ProfilePostFeed all = fb.getProfilePostFeed("3001", null, null, 1000, FacebookUtils.postFields);
		assertEquals(250, all.data.size());
		assertEquals(200, all.statusCode);
		assertEquals("3001_249", all.data.get(0).id);
		assertEquals("3001_0", all.data.get(249).id);

		// The count caps the total across pages.
		assertEquals(150, fb.getProfilePostFeed("3001", null, null, 150, null).data.size());
		// a full page with no next link is the last one
		assertEquals(100, fb.getProfilePostFeed("3002", null, null, 1000, null).data.size());

		// The two dates bound a window from 2 to 4 May 2016, which holds only the post of 3 May.
		ProfilePostFeed window = fb.getProfilePostFeed("1001", utc("2016-05-04 00:00"), utc("2016-05-02 00:00"), 10, null);
		assertEquals(1, window.data.size());
		assertEquals("New cakes this week!", window.data.get(0).message);
	}

	@Test
	public void objectCommentsPagesUpToMaxCount() throws Exception {
		CommentFeed feed = fb.getObjectComments("3001_0", 220);
		assertEquals(220, feed.data.size());
		// total_count is the whole edge, 250, not the 220 fetched; comments keep edge order,
		// oldest first.
		assertEquals(250, feed.summary.total_count);
		assertEquals("c_219", feed.data.get(219).id);

		feed = fb.getObjectComments("1001_3", 50);
		assertEquals("Who is playing?", feed.data.get(0).message);
		assertEquals("Alice Moore", feed.data.get(0).from.name);
	}

	@Test
	public void graphErrorsReachTheResult() throws Exception {
		ProfilePostFeed badToken = new Facebook("wrong").getProfilePostFeed("1001", null, null, 10, null);
		assertEquals(190, badToken.error.code);
		assertEquals("OAuthException", badToken.error.type);
		assertEquals(400, badToken.statusCode);
		// A bad token comes back in error with status 400 and an empty, not null, data list.
		assertTrue(badToken.data.isEmpty());

		CommentFeed unknown = fb.getObjectComments("nothing", 10);
		assertEquals(100, unknown.error.code);
		assertEquals(400, unknown.statusCode);

		Post post = fb.getPost("nothing", null);
		assertEquals(100, post.error.code);
		// getPost also returns the error inside the object.
		assertEquals(Integer.valueOf(400), post.statusCode);
		assertEquals(190, new Facebook("wrong").getPageConversations("1001", null, null, 5, null, null).error.code);
		assertEquals(100, fb.getInsights("nothing", null).error.code);
		assertEquals(190, new Facebook("wrong").getPageRatings("1001", utc("2016-01-01 00:00"), 5).error.code);

		try {
			// getProfiles and getPage throw instead, with the Graph message in the exception text.
			fb.getProfiles(Arrays.asList("1001", "nothing"));
			fail("an unknown id throws");
		} catch (Exception ex) {
			assertTrue(ex.getMessage().contains("'nothing' does not exist"));
		}
		try {
			new Facebook("wrong").getPage("1001");
			fail("a bad token throws");
		} catch (Exception ex) {
			assertTrue(ex.getMessage().contains("Invalid OAuth access token"));
		}
	}

	@Test
	public void objectLikes() throws Exception {
		List<Profile> likes = fb.getObjectLikes("1001_3");
		assertEquals(Arrays.asList("2001", "2002"), Arrays.asList(likes.get(0).id, likes.get(1).id));
	}

	@Test
	public void profilesByIdsAndTheirType() throws Exception {
		HashMap<String, Profile> profiles = fb.getProfiles(Arrays.asList("1001", "2001", "2002"));
		assertEquals(3, profiles.size());
		// The map is keyed by id; the page and the users each get their own ProfileType.
		assertEquals(ProfileType.page, profiles.get("1001").getProfileType());
		assertEquals(ProfileType.user, profiles.get("2001").getProfileType());
		assertEquals(ProfileType.user, profiles.get("2002").getProfileType());
		assertNull(profiles.get("2001").category);
		Profile none = new Profile();
		none.link = "https://www.facebook.com/somebody";
		// A Profile holding just a link has no type.
		assertNull(none.getProfileType());
	}

	@Test
	public void pageLikesFromFanCount() throws Exception {
		Page page = fb.getPage("1001");
		assertEquals("1001", page.id);
		assertEquals(Integer.valueOf(120), page.likes);
		// A fan_count of 0 does not override likes, and with neither key likes reads 0.
		assertEquals(Integer.valueOf(7), Page.getObjFromJson("{\"id\":\"1\",\"fan_count\":0,\"likes\":7}").likes);
		assertEquals(Integer.valueOf(0), Page.getObjFromJson("{\"id\":\"1\"}").likes);
	}

	@Test
	public void pageConversationsWithTheirMessages() throws Exception {
		Facebook client = new Facebook("stub-token").setCoversationThreadLimit(1);
		// With the client's limit of 1 and a fifth argument of 1, each thread keeps one message,
		// yet a count of 5 still returns both threads.
		ConversationThreadFeed threads = client.getPageConversations("1001", null, null, 5, 1, FacebookUtils.pageConversationFields);
		assertEquals(2, threads.data.size());
		assertEquals("t_1", threads.data.get(0).id);
		assertEquals(1, threads.data.get(0).messages.data.size());
		assertEquals("Yes, call us.", threads.data.get(0).messages.data.get(0).message);

		assertEquals(1, client.getPageConversations("1001", null, null, 1, null, null).data.size());
		// The shared client, with neither limit, keeps both messages of t_1.
		assertEquals(2, fb.getPageConversations("1001", null, null, 5, null, null).data.get(0).messages.data.size());
	}

	@Test
	public void oneObjectById() throws Exception {
		Post post = fb.getPost("1001_2", FacebookUtils.postFieldsWithSummary);
		assertEquals("New cakes this week!", post.message);
		assertEquals(TypesUtil.ObjectType.photo, post.type);
		assertEquals(utc("2016-05-03 09:00"), post.created_time);

		Comment comment = fb.getComment("1001_3_2", FacebookUtils.commentFields);
		assertEquals("See you there", comment.message);
		assertEquals(Integer.valueOf(200), comment.statusCode);

		ConversationMessage msg = fb.getConversation("m_1", FacebookUtils.pageConversationMessageFields);
		assertEquals("Do you take bookings?", msg.message);
		assertEquals("{\"data\":[{\"name\":\"inbox\"}]}", msg.tagsAsJsonString());
		// An absent attachment serializes as the text null.
		assertEquals("null", msg.attachmentAsJsonString());
	}

	@Test
	public void insightsAllOrByMetric() throws Exception {
		InsightsFeed all = fb.getInsights("1001", null);
		assertEquals(2, all.data.size());
		assertEquals(3, all.data.get(0).values.size());
		assertEquals(120, all.data.get(0).values.get(2).value);

		InsightsFeed fans = fb.getInsights("1001", "page_fans");
		assertEquals(1, fans.data.size());
		assertEquals("page_fans", fans.data.get(0).name);

		// Following the previous link fetches the older page; respJson keeps its raw body, and the
		// oldest page has no previous link.
		InsightsFeed older = fb.getInsightsFeed(all.paging.previous);
		assertEquals(110, older.data.get(0).values.get(0).value);
		assertTrue(older.respJson.startsWith("{\"data\":"));
		assertNull(older.paging.previous);
	}

	@Test
	public void pageInsightsWalkBackToTheDate() throws Exception {
		InsightsFeed walked = fb.getPageInsights("1001", true, utc("2016-05-02 00:00"));
		// Walking back to 2 May takes two pages of two metrics each; the third entry, ending 1 May
		// 07:00, is from the older page.
		assertEquals(4, walked.data.size());
		assertEquals(utc("2016-05-01 07:00"), walked.data.get(2).values.get(0).end_time);

		InsightsFeed stopped = fb.getPageInsights("1001", true, utc("2016-05-04 00:00"));
		// With 4 May only the first page is read.
		assertEquals(2, stopped.data.size());
		assertEquals(200, stopped.statusCode);
	}

	@Test
	public void pageRatingsNewerThanSince() throws Exception {
		RatingFeed ratings = fb.getPageRatings("1001", utc("2016-05-01 00:00"), 10);
		assertEquals(2, ratings.data.size());
		assertEquals(3, ratings.data.get(0).rating);
		assertEquals("Best cakes in town.", ratings.data.get(1).review_text);
		assertTrue(Rating.getJsonFromObj(ratings.data.get(1)).contains("\"review_text\":\"Best cakes in town.\""));

		// The since date keeps the ratings after 1 May; going back to January brings a third,
		// older one, and the count caps the total.
		assertEquals(1, fb.getPageRatings("1001", utc("2016-01-01 00:00"), 1).data.size());
		assertEquals(3, fb.getPageRatings("1001", utc("2016-01-01 00:00"), 10).data.size());
	}

	@Test
	public void profileBatchInSlices() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 120; i++) {
			ids.add(i % 2 == 0 ? "2001" : "1001");
		}
		List<BatchRequest> queries = FacebookUtils.generateProfileQuery(ids, ProfileType.user);
		// The 120 ids, repeats included, are cut into three requests, and the third starts with
		// 2001 because it begins at an even index.
		assertEquals(3, queries.size());
		assertTrue(queries.get(2).asJsonString().contains("\"relative_url\":\"?ids=2001,1001,"));

		List<BatchRequest> many = new ArrayList<BatchRequest>(queries);
		for (int i = 0; i < 57; i++) {
			many.add(new BatchRequest("GET", "1001_" + (1 + i % 3)));
		}
		// 60 requests exceed the 50 that one FacebookBatch call accepts, as the last test shows,
		// yet all 60 answers return in request order.
		List<BatchResponse> responses = FacebookUtils.makeBatchCall(many, "stub-token", true);
		assertEquals(60, responses.size());
		assertTrue(responses.get(0).isSuccess());
		assertEquals(ProfileType.page, responses.get(0).getMappedProfileFeedFromBody().get("1001").getProfileType());
		// Post request i asks for 1001_(1 + i % 3): answer 3 is i 0, so 1001_1, and answer 59 is i
		// 56, so 1001_3.
		assertEquals("We open at 8 tomorrow.", Post.getObjFromJson(responses.get(3).body).message);
		assertEquals("Live music on Friday.", Post.getObjFromJson(responses.get(59).body).message);
		assertNull(responses.get(0).headers);
	}

	@Test
	public void batchCallAnswersAndErrors() throws Exception {
		List<BatchRequest> reqs = Arrays.asList(new BatchRequest("GET", "1001_3/comments?summary=true"),
				new BatchRequest("GET", "nothing"), new BatchRequest("GET", "1001", null, null, "wrong"));
		List<BatchResponse> answers = new FacebookBatch("stub-token", null, reqs).doBatchRequest(false);
		assertEquals(2, answers.get(0).getCommentFeedFromBody().summary.total_count);
		assertEquals("Content-Type", answers.get(0).headers[0].get("name"));
		assertFalse(answers.get(1).isSuccess());
		assertEquals(400, answers.get(1).code);
		// Per-request failures stay in each answer: the unknown id gets code 400, and the request
		// with its own bad token gets 190 in its body, while the others use the call's token.
		assertEquals(190, Post.getObjFromJson(answers.get(2).body).error.code);

		try {
			// A bad call token fails the whole call, which throws here.
			new FacebookBatch("wrong", false, reqs).doBatchRequest(true);
			fail("a bad token throws");
		} catch (Exception ex) {
			assertTrue(ex.getMessage().contains("OAuthException"));
		}
		try {
			new FacebookBatch("stub-token", false, new ArrayList<BatchRequest>(java.util.Collections.nCopies(51, reqs.get(1)))).doBatchRequest(true);
			fail("more than 50 requests in one call throws");
		} catch (Exception ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Maximum batch size is 50"));
		}
	}
}
