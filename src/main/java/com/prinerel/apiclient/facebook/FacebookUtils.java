/*
 * Builds Graph API batch requests for bulk profile lookups, sends request lists in fixed-size
 * chunks, and holds the field-selection strings that callers append to Graph queries.
 * generateProfileQuery turns a list of ids into GET requests of at most 50 ids each, adding the
 * user or page field list. makeBatchCall then splits any request list into batches of 20 by
 * default, sends each batch through FacebookBatch in order, and joins the responses into one list.
 * Apart from the logger and the constants, the class keeps no state.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.ProfileType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacebookUtils {
	final static Logger LOG = LoggerFactory.getLogger(FacebookUtils.class);

	/**
	 * Cap on ids per ?ids= query; generateProfileQuery starts a new request once a chunk reaches
	 * this size.
	 */
	private final static int PROFILE_IDS_PER_REQUEST = 50;
	/**
	 * Default number of requests per FacebookBatch, used by the three-argument makeBatchCall.
	 */
	private final static int REQUESTS_PER_BATCH = 20;
	private static final String userFields = "id,first_name,last_name,name,link,picture,updated_time,"
			+ "about,age_range,bio,education,birthday,email,favorite_athletes,favorite_teams,gender,hometown,inspirational_people,languages,location,political,"
			+ "quotes,relationship_status,religion,timezone,website,work";

	private static final String pageFields = "id,about,category,category_list,picture,checkins,company_overview,cover,current_location,description,"
			+ "likes,link,location,name,phone,talking_about_count,username,website";

	public static final String postFields = "id,application,caption,created_time,description,from{id,name,link,picture},icon,"
			+ "is_hidden,link,message,message_tags,name,object_id,picture,place,status_type,to,type,with_tags,"
			+ "source,story,updated_time,likes.summary(true){id,name,first_name,last_name,gender,link,picture,category},"
			+ "comments.summary(true).filter(stream){id,message,created_time,from{id,name,first_name,last_name,gender,link,picture,category}},shares,actions,privacy";

	/**
	 * Same as postFields except that likes and comments are limited to one item each while keeping
	 * summary(true), so the like and comment totals come back without the full lists.
	 */
	public static final String postFieldsWithSummary = "id,application,caption,created_time,description,from{id,name,link,picture},icon,"
			+ "is_hidden,link,message,message_tags,name,object_id,picture,place,status_type,to,type,with_tags,"
			+ "source,story,updated_time,likes.limit(1).summary(true),comments.limit(1).summary(true).filter(stream),shares,actions,privacy";

	public static final String commentFields = "id,message,message_tags,created_time,from{id,name,first_name,last_name,link,picture,category,updated_time},"
			+ "like_count,comment_count,attachment,parent,object,can_hide";

	public static final String likeFields = "id,name,first_name,last_name,link,picture,category,updated_time";

	/**
	 * Identical to commentFields but without can_hide.
	 */
	public static final String commentFieldsFBGroup = "id,message,message_tags,created_time,from{id,name,first_name,last_name,link,picture,category,updated_time},"
			+ "like_count,comment_count,attachment,parent,object";

	// Facebook conversation messages fields
	public static final String pageConversationMessageFields = "id,created_time,tags,from,to,message,attachments,shares";
	// Facebook conversation fields
	public static final String pageConversationFields = "id,snippet,updated_time,message_count,unread_count,tags,participants,senders,can_reply,is_subscribed,link,"
			+ "messages{" + pageConversationMessageFields + "}";

	/**
	 * Example: 120 ids flush at i = 49 (ids 0..49), i = 99 (ids 50..99) and i = 119 (the last 20),
	 * giving 3 requests. An empty list returns an empty list before the loop.
	 */
	public static List<BatchRequest> generateProfileQuery(List<String> profileIds, ProfileType profileType) {
		List<BatchRequest> profilesBatch = new ArrayList<BatchRequest>();
		if (profileIds.size() == 0) {
			return profilesBatch;
		}

		int lastIndex = 0;
		for (int i = 0; i < profileIds.size(); i++) {
			// flush a request when the chunk is full or the last id is reached
			if (i + 1 - lastIndex == PROFILE_IDS_PER_REQUEST || profileIds.size() - i == 1) {
				// The subList end is exclusive, so i + 1 includes the current id; with lastIndex
				// 50 and i 99 it takes ids 50 through 99.
				List<String> sub = profileIds.subList(lastIndex, i + 1);
				String userQry = "?ids=" + StringUtils.join(sub, ",");
				// Any other type, or null, adds no fields parameter, so the request carries only
				// the ids.
				if (ProfileType.user.equals(profileType)) {
					userQry += ("&fields=" + FacebookUtils.userFields);
				} else if (ProfileType.page.equals(profileType)) {
					userQry += ("&fields=" + FacebookUtils.pageFields);
				}
				profilesBatch.add(new BatchRequest("GET", userQry, null, false));
				// The next chunk starts right after the id just flushed.
				lastIndex = i + 1;
			}
		}

		return profilesBatch;
	}

	/**
	 * Sends with REQUESTS_PER_BATCH (20) requests per batch.
	 */
	public static List<BatchResponse> makeBatchCall(List<BatchRequest> batch, String accessToken, boolean useV26) throws Exception {
		return makeBatchCall(batch, accessToken, REQUESTS_PER_BATCH, useV26);
	}

	public static List<BatchResponse> makeBatchCall(List<BatchRequest> batch, String accessToken, int requestPerBatch, boolean useV26) throws Exception {
		List<BatchResponse> ret = new ArrayList<BatchResponse>();
		// Rounds up so a partial last chunk is still sent: 45 requests at 20 per batch give
		// ceil(2.25) = 3 iterations. An empty list gives 0 iterations and returns an empty list.
		int maxIteration = (int) Math.ceil(((double) batch.size()) / requestPerBatch);
		for (int i = 0; i < maxIteration; i++) {
			int fromIncl = i * requestPerBatch;
			// Clamps the end to the list size, so the third chunk in the example above is [40,
			// 45).
			int toExcl = ((i + 1) * requestPerBatch) < batch.size() ? ((i + 1) * requestPerBatch) : batch.size();
			LOG.info(String.format("[BATCH]Processing req: [%d/%d]", i + 1, maxIteration));
			FacebookBatch fbBatch = new FacebookBatch(accessToken, false, batch.subList(fromIncl, toExcl));

			// Responses are appended in chunk order; an exception from any chunk propagates, and
			// the responses already collected are not returned.
			ret.addAll(fbBatch.doBatchRequest(useV26));
		}
		return ret;
	}
}
