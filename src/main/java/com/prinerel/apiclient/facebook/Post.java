/*
 * Jackson binding target for one feed post, shaped to the fields requested by
 * FacebookUtils.postFields and postFieldsWithSummary. getObjFromJson builds a fresh ObjectMapper
 * on each call and ignores JSON properties the class lacks. The author and likes bind into
 * Profile-based types, and place binds into Page.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.Error;
import com.prinerel.apiclient.facebook.TypesUtil.ObjectType;
import com.prinerel.apiclient.facebook.TypesUtil.StatusType;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Post {
	public String id;
	public Application application;
	public String caption;
	public Date created_time;
	public String description;
	public Profile from;
	public String icon;
	public Boolean is_hidden;
	public String link;
	public String message;
	public Object message_tags;
	public String name;
	public String object_id;
	public String picture;
	public Page place;
	/**
	 * Bound by enum constant name, so a status_type string not listed in StatusType makes the read
	 * fail rather than being ignored; the same holds for type and ObjectType.
	 */
	public StatusType status_type;
	public ToData to;
	public ObjectType type;
	public Profile with_tags;
	public String source;
	public String story;
	public Date updated_time;
	/**
	 * Under postFieldsWithSummary, data holds at most one like and summary.total_count gives the
	 * full count.
	 */
	public LikeFeed likes;
	public CommentFeed comments;
	public ShareFeed shares;
	public List<Action> actions;
	public Error error;
	public Integer statusCode;

	/**
	 * Wraps the data array of recipients in the to field.
	 */
	public static class ToData {
		public List<Profile> data;
	}

	public static class Action {
		public String name;
		public String link;
	}

	public static Post getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, Post.class);
	}
}
