/*
 * Groups the small nested types and enums that the feed and profile classes share. These are enums
 * for post, status, profile and ordering values, plus value holders for pictures, images, work
 * history, cover photos, paging cursors and Graph error bodies. Jackson binds enums by constant
 * name, so JSON values must match the lowercase constants exactly. Only Error has its own reading
 * and writing methods.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class TypesUtil {
	public static enum ObjectType {
		link, status, photo, video, event, offer, music, note
	}

	public static enum StatusType {
		mobile_status_update, created_note, added_photos, added_video, shared_story, created_group, created_event, wall_post, app_created_story,
		published_story, tagged_in_photo, approved_friend
	}

	/**
	 * Drives FacebookUtils.generateProfileQuery, where only user and page add a field list. It is
	 * also the result type of Profile.getProfileType, which returns only user, page or null.
	 */
	public static enum ProfileType {
		user, page, group, event, application
	}

	public static enum OrderBy {
		chronological, ranked
	}

	public static class ProfilePicFeed {
		public ProfilePic data;
	}

	/**
	 * The Integer fields stay null when absent, unlike Image, whose int fields default to 0.
	 */
	public static class ProfilePic {
		public String url;
		public Boolean is_silhouette;
		public Integer height;
		public Integer width;
	}

	public static class Image {
		public int width;
		public int height;
		public String url;
		public String preview_url;
	}

	public static class AgeRange {
		public Integer min;
		public Integer max;
	}

	public static class Work {
		public Page employer;
		public Page location;
		public Page position;
		public Date start_date;
		public Date end_date;
		public List<Project> projects;
	}

	public static class Project {
		public User with;
		public String description;
		public Date start_date;
		public Date end_date;
	}

	public static class CoverPhoto {
		public String id;
		public String source;
		public Integer offset_x;
		public Integer offset_y;
	}

	/**
	 * next and previous hold the links for neighbouring pages; cursors holds the before and after
	 * positions.
	 */
	public static class Paging {
		public String previous;
		public String next;
		public Cursors cursors;
	}

	public static class Cursors {
		public String after;
		public String before;
	}

	/**
	 * code is primitive and reads as 0 when absent, while error_subcode stays null.
	 */
	public static class Error {
		public String message;
		public String type;
		public int code;
		public Integer error_subcode;
		public String error_user_title;
		public String error_user_msg;
		public Boolean is_transient;

		public static Error getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper.readValue(json, Error.class);
		}

		@Deprecated
		public static String getJsonString(Error error) throws JsonParseException, JsonMappingException, IOException {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(error);
		}

		/**
		 * Delegates to the static form, passing this instance.
		 */
		@Deprecated
		public String getJsonString() throws JsonParseException, JsonMappingException, IOException {
			return getJsonString(this);
		}
	}
}
