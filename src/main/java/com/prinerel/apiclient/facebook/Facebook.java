/*
 * Wraps Graph API v2.6 GET calls made with one access token. Each method builds a URL from a
 * format string and query parameters, fetches it through the shared httpUtil, and parses the body
 * into a feed or object. The list readers loop: they follow paging.next (page insights follow
 * paging.previous) and append each batch until the API reports an error, returns no data, runs out
 * of pages or the caller's cap is met. On most non-timeout failures the body in httpUtil.error is
 * parsed instead, so API errors usually come back inside the returned object rather than as
 * exceptions.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.utils.IRHttpUtility;
import com.prinerel.utils.Utility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Facebook {
	final static Logger LOG = LoggerFactory.getLogger(Facebook.class);
	/**
	 * Connects within 5 s and reads for up to 120 s. Every method reads this one object's code and
	 * error fields right after its own request, because they describe only the most recent call.
	 */
	private IRHttpUtility httpUtil = new IRHttpUtility().setReadTimeoutMs(2 * 60 * 1000).setTimeoutMs(5 * 1000);
	// Graph API base address; the system property facebook.graph.url points the client elsewhere.
	final static String graphUrl = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
	/**
	 * Each format takes the object id through %s; the insights-with-metrics form takes a second %s
	 * for the metric list.
	 */
	private final static String feedApiEndPointFmt = graphUrl + "/v2.6/%s/feed";
	private final static String objectCommentsEndPointFmt = graphUrl + "/v2.6/%s/comments";
	private final static String objectLikesEndPointFmt = graphUrl + "/v2.6/%s/likes";
	/**
	 * Has no placeholder: getProfiles appends ?ids= directly to the version root.
	 */
	private final static String profilesEndPointFmt = graphUrl + "/v2.6";
	private final static String pageConversationEndPointFmt = graphUrl + "/v2.6/%s/conversations";
	private final static String objectEndPointFmt = graphUrl + "/v2.6/%s";
	private final static String objectInsightsEndPointFmt = graphUrl + "/v2.6/%s/insights";
	private final static String objectInsightsWithMetricsEndPointFmt = graphUrl + "/v2.6/%s/insights/%s";
	private final static String objectRatingsEndPointFmt = graphUrl + "/v2.6/%s/ratings";
	/**
	 * Appended unencoded as access_token= to every URL built here; maskToken strips it before
	 * logging.
	 */
	private String accessToken;
	
	public Facebook(String accessToken) {
		this.accessToken = accessToken;
	}
	
	// hide access token value when logging urls
	private static String maskToken(String s) {
		// For example, ...?access_token=abc&limit=100 logs as ...?access_token=***&limit=100. The
		// value ends at the next & or at the end of the string, so the other parameters stay
		// readable.
		return s == null ? null : s.replaceAll("access_token=[^&]*", "access_token=***");
	}
	
	// conversation list limit per call
	private int pageConversationsThreadlimitPerReq = 100;
	
	// set limit
	public Facebook setCoversationThreadLimit(int limit) {
		// Returns this for chaining; it only affects getPageConversations calls made afterwards.
		this.pageConversationsThreadlimitPerReq = limit;
		return this;
	}
	
	/**
	 * Gathers posts page by page into one feed capped at maxCount. An error response stops the
	 * loop, and the feed keeps its error and status along with any posts already gathered.
	 */
	public ProfilePostFeed getProfilePostFeed(String profileId, Date until, Date since, int maxCount, String fields) throws JsonParseException, JsonMappingException, IOException {
		ProfilePostFeed postFeed = new ProfilePostFeed();
		postFeed.data = new ArrayList<Post>();
		
		// Page size asked of the API; a page with fewer than 100 posts is taken as the last one.
		int limit = 100;
		String url = String.format(feedApiEndPointFmt, profileId);
		url += "?access_token=" + accessToken;
		url += "&limit=" + limit;
		if (since != null) {
			// The API takes Unix seconds, so milliseconds are divided by 1000; for example,
			// 1500000000123 ms becomes 1500000000.
			url += "&since=" + since.getTime() / 1000;
		}
		if (until != null) {
			url += "&until=" + until.getTime() / 1000;
		}
		if (fields!=null) {
			url += "&fields=" + fields;
		}
		String json = null;
		
		while (true) {
			// get api reponse
			try {
				LOG.info("Requesting url: {}", maskToken(url));
				json = this.httpUtil.get(url);
			} catch (Exception ex) {
				// Timeouts go to the caller. Other failures continue with the error body, which is
				// parsed below so any error JSON in it reaches feed.error.
				if (ex instanceof SocketTimeoutException) {
					throw (SocketTimeoutException)ex;
				}
				LOG.error("ProfilePostFeed api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
				json = this.httpUtil.error;
			}
			ProfilePostFeed feed = ProfilePostFeed.getObjFromJson(json);
			// Read right after the request, because the next request overwrites the shared code.
			feed.statusCode = this.httpUtil.code;
			if (feed.error!=null) {
				postFeed.error = feed.error;
				postFeed.statusCode = feed.statusCode;
				break;
			} else if (feed.data == null) {
				LOG.info("No data found in feed");
				break;
			} else {
				postFeed.data.addAll(feed.data);
				postFeed.statusCode = feed.statusCode;
				// Any one of three signs ends paging: no paging block, an empty next link, or a
				// short page.
				if (feed.paging == null || Utility.isNullOrEmptyStr(feed.paging.next) || feed.data.size()<limit) {
					LOG.info("Reached bottom of post feed response stack");
					break;
				} else {
					// fetch next batch
					if (postFeed.data.size()>=maxCount) {
						LOG.info("Already collected {} posts", maxCount);
						break;
					} else {
						// The next link from the API already carries the token and paging
						// parameters, so it is used unchanged.
						url = feed.paging.next;
					}
				}
			}
		}
		// subList returns a view over the gathered list; with maxCount 150 and 200 gathered, the
		// first 150 are returned.
		postFeed.data = postFeed.data.size()>maxCount?postFeed.data.subList(0, maxCount):postFeed.data;
		return postFeed;
	}

	/**
	 * Follows the same paging loop as getProfilePostFeed, with pages of 200 and summary=true and
	 * filter=stream sent on the first request.
	 */
	public CommentFeed getObjectComments(String objectId, int maxCount) throws JsonParseException, JsonMappingException, IOException {
		CommentFeed commentFeed = new CommentFeed();
		commentFeed.data = new ArrayList<Comment>();
		
		int limit = 200;
		String url = String.format(objectCommentsEndPointFmt, objectId);
		url += "?access_token=" + accessToken;
		url += "&limit=" + limit;
		url += "&summary=true&filter=stream";
		String json = null;
		
		while (true) {
			// get api response
			try {
				LOG.info("Requesting url: {}", maskToken(url));
				json = this.httpUtil.get(url);
			} catch (Exception ex) {
				if (ex instanceof SocketTimeoutException) {
					throw (SocketTimeoutException)ex;
				}
				LOG.error("Object's comments api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
				json = this.httpUtil.error;
			}
			CommentFeed feed = CommentFeed.getObjFromJson(json);
			feed.statusCode = this.httpUtil.code;
			if (feed.error!=null) {
				commentFeed.error = feed.error;
				commentFeed.statusCode = feed.statusCode;
				break;
			} else if (feed.data == null) {
				LOG.info("No data found in feed");
				break;
			} else {
				commentFeed.data.addAll(feed.data);
				commentFeed.statusCode = feed.statusCode;
				// Replaced on every page, so the feed ends up with the summary from the last page
				// read.
				commentFeed.summary = feed.summary;
				if (feed.paging == null || Utility.isNullOrEmptyStr(feed.paging.next) || feed.data.size()<limit) {
					LOG.info("Reached bottom of comment feed response stack");
					break;
				} else {
					// fetch next batch
					if (commentFeed.data.size()>=maxCount) {
						LOG.info("Already collected {} comment(s)", maxCount);
						break;
					} else {
						url = feed.paging.next;
					}
				}
			}
		}
		commentFeed.data = (commentFeed.data.size()>maxCount)?commentFeed.data.subList(0, maxCount):commentFeed.data;
		return commentFeed;
	}

	/**
	 * Makes a single request with no paging, so it returns at most the first 1000 likes. Every
	 * exception, timeouts included, is logged and the error body parsed; a response without data
	 * yields an empty list.
	 */
	@Deprecated
	public List<Profile> getObjectLikes(String objectId) throws JsonParseException, JsonMappingException, IOException {
		List<Profile> likes = new ArrayList<Profile>();
		// get object's likes
		int limit = 1000;
		String url = String.format(objectLikesEndPointFmt, objectId);
		url += "?access_token=" + accessToken;
		url += "&limit=" + limit;
		url += "&summary=true";
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			LOG.error("ObjectLikes api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		LikeFeed feed = LikeFeed.getObjFromJson(json);
		if (feed.data!=null) {
			likes.addAll(feed.data);
		}
		return likes;
	}
	
	
	/*
	 *  Use this method to get profiles
	 *  
	 */
	public HashMap<String, Profile> getProfiles(List<String> profileIds) throws Exception {
		
		String url = profilesEndPointFmt;
		// All ids go in one request; for example, ids a and b give ?ids=a,b.
		url += "?ids=" + StringUtils.join(profileIds, ",");
	    url = url + "&access_token=" + accessToken;
		String json = null;
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			String error = String.format("Error making profiles api request: %s Exception: %s", this.httpUtil.error, Utility.stringifyException(ex));
			// Unlike the feed readers, any request failure becomes a plain Exception that carries
			// httpUtil.error and the exception text.
			throw new Exception(error);
		}
		return ProfileFeed.getObjFromJson(json);
	}

	// FB Page
	public Page getPage(String pageId) throws Exception {
		String url = String.format(objectEndPointFmt, pageId);
		// Asks only for the id and fan_count fields.
		url = url + "?fields=id,fan_count&access_token=" + accessToken;
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			String error = String.format("Error making page api request: %s Exception: %s", this.httpUtil.error, Utility.stringifyException(ex));
			throw new Exception(error);
		}
		return Page.getObjFromJson(json);
	}
	
	// get page conversations
	public ConversationThreadFeed getPageConversations(String pageId, Date until, Date since, int maxThreadCount, Integer maxMsgsPerThread, 
			String fields) throws JsonParseException, JsonMappingException, IOException {
		// Runs the same paging loop as the post feed, but the page size comes from the instance
		// setting and the end-of-data checks are logged separately.
		ConversationThreadFeed threadFeed = new ConversationThreadFeed();
		threadFeed.data = new ArrayList<>();
		String url = String.format(pageConversationEndPointFmt, pageId);
		url += "?access_token=" + accessToken;
		url += "&limit=" + pageConversationsThreadlimitPerReq;
		if (maxMsgsPerThread!=null) {
			// Caps the messages nested in each thread; the parameter is sent only when a value is
			// given.
			url += "&messages.limit="+maxMsgsPerThread;
		}
		if (since != null) {
			url += "&since=" + since.getTime() / 1000;
		}
		if (until != null) {
			url += "&until=" + until.getTime() / 1000;
		}
		if (fields != null) {
			url += "&fields=" + fields;
		}
		String json = null;
		
		while (true) {
			try {
				LOG.info("Requesting url: {}", maskToken(url));
				json = this.httpUtil.get(url);
			} catch (Exception ex) {
				if (ex instanceof SocketTimeoutException) {
					throw (SocketTimeoutException)ex;
				}
				LOG.error("Conversation api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
				json = this.httpUtil.error;
			}
			ConversationThreadFeed feed = ConversationThreadFeed.getObjFromJson(json);
			feed.statusCode = this.httpUtil.code;
			if (feed.error!=null) {
				threadFeed.error = feed.error;
				threadFeed.statusCode = feed.statusCode;
				break;
			} else if (feed.data == null) {
				LOG.info("No data found in feed");
				break;
			} else {
				threadFeed.data.addAll(feed.data);
				threadFeed.statusCode = feed.statusCode;
				if (feed.paging == null || Utility.isNullOrEmptyStr(feed.paging.next)) {
					LOG.info("No next url, reached bottom of conversations response stack");
					break;
				} else if (feed.data.size()<pageConversationsThreadlimitPerReq) {
					LOG.info("Requested for: {} threads but found: {}, reached bottom of conversations response stack", pageConversationsThreadlimitPerReq, feed.data.size());
					break;
				} else {
					// fetch next batch
					if (threadFeed.data.size()>=maxThreadCount) {
						LOG.info("Already collected {} threads", maxThreadCount);
						break;
					} else {
						url = feed.paging.next;
					}
				}
			}
		}
		threadFeed.data = (threadFeed.data.size()>maxThreadCount)?threadFeed.data.subList(0, maxThreadCount):threadFeed.data;
		return threadFeed;
	}

	/*
	 * Get post data, along with limited comment and like summary, using object's id
	 */
	public Post getPost(String postId, String fields) throws JsonParseException, JsonMappingException, IOException {
		// A single request with no paging; the status code of that request is stored on the parsed
		// post.
		Post post = null;
		String url = String.format(objectEndPointFmt, postId);
		url = url + "?access_token=" + accessToken;
		url += "&summary=true&filter=stream";
		if (fields!=null) {
			url += "&fields=" + fields;
		}
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			LOG.error("Object(post) api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		post = Post.getObjFromJson(json);
		post.statusCode = this.httpUtil.code;
		return post;
	}
	
	/*
	 * Get comment data, along with limited comment and like summary, using object's id
	 */
	public Comment getComment(String cmntId, String fields) throws JsonParseException, JsonMappingException, IOException {
		// Works the same way as getPost, but parses the body as a Comment.
		Comment cmnt = null;
		String url = String.format(objectEndPointFmt, cmntId);
		url = url + "?access_token=" + accessToken;
		url += "&summary=true&filter=stream";
		if (fields!=null) {
			url += "&fields=" + fields;
		}
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			LOG.error("Object(comment) api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		cmnt = Comment.getObjFromJson(json);
		cmnt.statusCode = this.httpUtil.code;
		return cmnt;
	}
	
	/*
	 *  Use this method to get insights data for given object, e.g. video post
	 */
	public InsightsFeed getInsights(String objectId, String metricsCsv) throws JsonParseException, JsonMappingException, IOException {
		// Without a metric list the whole insights edge is fetched. With one, for example id 123
		// and metrics "a,b", the URL becomes .../v2.6/123/insights/a,b.
		String url = Utility.isNullOrEmptyStr(metricsCsv)?String.format(objectInsightsEndPointFmt, objectId):String.format(objectInsightsWithMetricsEndPointFmt, objectId, metricsCsv);
		url += "?access_token=" + accessToken;
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (IOException ioex) {
			throw ioex;
		} catch (Exception ex) {
			LOG.error("Insights api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		InsightsFeed feed = InsightsFeed.getObjFromJson(json);
		feed.statusCode = this.httpUtil.code;
		return feed;
	}
	
	// Page level insights
	public InsightsFeed getPageInsights(String pageId, boolean getAll, Date backDateUpto) throws IOException {
		// Starts from the newest insights page and walks back through paging.previous. It stops on
		// an error status, a missing previous link, or a metric whose valid points are all older
		// than backDateUpto. backDateUpto is dereferenced, so it must be non-null whenever a
		// previous page is read.
		InsightsFeed allFeed = new InsightsFeed();
		try {
			String url = String.format(objectInsightsEndPointFmt, pageId);
			url += "?access_token=" + accessToken;
			int hitCnt = 0;
			LOG.info("Api hitCnt: {}", ++hitCnt);
			
			InsightsFeed feed = getInsightsFeed(url);
			// first copy to all feed object
			allFeed.respJson = feed.respJson;
			allFeed.statusCode = feed.statusCode;
			allFeed.error = feed.error;
			allFeed.paging = feed.paging;
			
			// The first page's data is copied only on status 200; on any other status the feed
			// returns with just the error and paging.
			if (feed.statusCode==200) {
				// first copy metric value per date to all feed object
				allFeed.data = feed.data;
				while (feed.paging!=null) {
					if (feed.paging.previous!=null) {
						LOG.info("Api hitCnt: {}", ++hitCnt);
						feed = getInsightsFeed(feed.paging.previous);
						allFeed.statusCode = feed.statusCode;
						allFeed.error = feed.error;
						allFeed.paging = feed.paging;
						if (feed.statusCode==200) {
							// make per metric iterations
							for (InsightMetricData d : feed.data) {
								int cnt = 0;
								for (int i=0;i<d.values.size();i++) {
									InsightDataPoint v = d.values.get(i);
									if (v.end_time==null || v.value==null) {
										LOG.warn("Ignoring invalid item in values[] for id: {}", d.id);
										// Removes a point that lacks end_time or value. The i--
										// makes the next pass recheck slot i, which now holds the
										// element that shifted into it.
										d.values.remove(i);
										i--;
									} else {
										// count data older than backDateUpto
										if (v.end_time.getTime()<backDateUpto.getTime()) {
											cnt++;
										}
									}
								}
								// For example, if 3 valid points are all older than the cutoff,
								// the method returns without adding that metric. An empty values
								// list never ends the walk.
								if (d.values.size()>0 && cnt==d.values.size()) {
									LOG.info("Reached bottom");
									return allFeed;
								}
								allFeed.data.add(d);
							}
						} else {
							return allFeed;
						}
					} else {
						return allFeed;
					}
				}
			} else {
				return allFeed;
			}
		} catch (Exception ex) {
			// An IOException from a request goes to the caller, so a partly filled feed is not
			// taken for a whole one. Any other exception is logged and the feed is returned.
			if (ex instanceof IOException) {
				throw (IOException)ex;
			}
			LOG.error("Caught error: {}", Utility.stringifyException(ex));
		}
		// Reached only after a non-IO exception has been logged.
		return allFeed;
	}
	
	/**
	 * Fetches one insights URL, which may be a full paging link. It keeps the raw response text in
	 * respJson next to the parsed feed and status.
	 */
	public InsightsFeed getInsightsFeed(String url) throws IOException {
		InsightsFeed feed = null;
		String json = null;
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (IOException ioex) {
			throw ioex;
		} catch (Exception ex) {
			LOG.error("Insights api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		feed = InsightsFeed.getObjFromJson(json);
		feed.statusCode = this.httpUtil.code;
		feed.respJson = json;
		return feed;
	}
	
	/**
	 * A single object fetch by message id, with optional fields; the status of that request is
	 * stored on the result.
	 */
	public ConversationMessage getConversation(String msgId, String fields) throws JsonParseException, JsonMappingException, IOException {
		ConversationMessage msg = null;
		String url = String.format(objectEndPointFmt, msgId);
		url = url + "?access_token=" + accessToken;
		if (fields!=null) {
			url += "&fields=" + fields;
		}
		String json = null;
		
		try {
			LOG.info("Requesting url: {}", maskToken(url));
			json = this.httpUtil.get(url);
		} catch (Exception ex) {
			LOG.error("Object(post) api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
			json = this.httpUtil.error;
		}
		msg = ConversationMessage.getObjFromJson(json);
		msg.statusCode = this.httpUtil.code;
		return msg;
	}
	
	/**
	 * Gathers ratings until one has created_time at or before since, maxReviewsCount is reached,
	 * or paging ends. since is dereferenced for every rating, so it must be non-null.
	 */
	public RatingFeed getPageRatings(String pageId, Date since, int maxReviewsCount) throws IOException  {
		int limit = 500;
		String url = String.format(objectRatingsEndPointFmt, pageId);
		url += "?access_token=" + accessToken;
		url += "&limit=" + limit;
		int hitCnt = 0;
		
		String json = null;
		RatingFeed allFeed = new RatingFeed();
		allFeed.data = new ArrayList<>();
		while (true) {
			try {
				LOG.info("Requesting url: {}", maskToken(url));
				LOG.info("Api hitCnt: {}", ++hitCnt);
				json = this.httpUtil.get(url);
			} catch (Exception ex) {
				if (ex instanceof SocketTimeoutException) {
					throw (SocketTimeoutException)ex;
				}
				LOG.error("Ratings api exception: {} data: {}", Utility.stringifyException(ex), this.httpUtil.error);
				json = this.httpUtil.error;
			}
			RatingFeed feed = RatingFeed.getObjFromJson(json);
			feed.statusCode = this.httpUtil.code;
			// Overwritten on every page, so the feed reports the status and paging of the last
			// request.
			allFeed.statusCode = feed.statusCode;
			allFeed.paging = feed.paging;
			if (feed.error!=null) {
				allFeed.error = feed.error;
				break;
			} else if (feed.data == null) {
				LOG.info("No data found in feed");
				break;
			} else {
				boolean brek = false;
				for (Rating r : feed.data) {
					// The cap is checked before each add, so at most maxReviewsCount ratings are
					// gathered, with no trim needed afterwards.
					if (allFeed.data.size()>=maxReviewsCount) {
						LOG.info("Already collected {} rating item(s)", maxReviewsCount);
						brek = true;
						break;
					} else if (r.created_time.getTime()<=since.getTime()) {
						LOG.info("Reached bottom, {} is not recent than: {}", r.created_time, since);
						brek = true;
						break;
					} else {
						allFeed.data.add(r);
					}
				}
				if (brek) {
					break;
				} else if (feed.paging == null || feed.paging.cursors == null || Utility.isNullOrEmptyStr(feed.paging.cursors.after)) {
					LOG.info("No next cursor, reached bottom of ratings response stack");
					break;
				} else if (feed.paging.cursors.after.equals(feed.paging.cursors.before)) {
					LOG.info("Cursors for after and before is same, reached bottom of ratings response stack");
					break;
				} else if (Utility.isNullOrEmptyStr(feed.paging.next)){
					LOG.info("No next url, reached bottom of ratings response stack");
					break;
				} else {
					// fetch next batch
					url = feed.paging.next;
				}
			}
		}
		return allFeed;
	}
}
