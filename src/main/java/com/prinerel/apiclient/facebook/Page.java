/*
 * Jackson binding target for a page object. getObjFromJson reads it from JSON, ignoring properties
 * the class does not declare, and then normalizes the like count. After that step, likes carries
 * fan_count when fan_count is positive and is never null. Nested pages such as best_page and
 * global_brand_parent_page bind into the same class, but their likes are not normalized, because
 * only the top-level result passes through that step.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.CoverPhoto;
import com.prinerel.apiclient.facebook.TypesUtil.ProfilePicFeed;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Page {
	public String id;
	public String about;
	public String attire;

	public String band_members;
	public Page best_page;
	public String birthday;
	public String booking_agent;
	public Boolean can_post;
	public String category;

	/**
	 * Primitive, so a reply without checkins leaves 0 rather than null.
	 */
	public int checkins;
	public String company_overview;
	public CoverPhoto cover;
	public String current_location;
	public String description;
	public String directed_by;

	public String founded;
	public String general_info;
	public String general_manager;

	public String global_brand_page_name;
	public Page global_brand_parent_page;
	public String hometown;

	public String impressum;
	public Boolean is_permanently_closed;
	public Boolean is_published;
	public Boolean is_unclaimed;
	public Integer likes;
	public Integer fan_count;
	public String link;
	/**
	 * Declared as Object so any JSON shape binds here; Jackson yields a map for an object value.
	 */
	public Object location;
	public String mission;
	public String name;
	public String name_with_location_descriptor;
	public String phone;
	public String press_contact;
	public Integer talking_about_count;
	public String username;
	public String website;
	public Integer were_here_count;
	public ProfilePicFeed picture;
	public Object timezone;

	public Page() {
	}

	public static Page getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		Page p = mapper.readValue(json, Page.class);
		// Examples: fan_count 1200 with likes 5 gives likes 1200; fan_count 0 or null with likes
		// null gives 0; fan_count null with likes 30 keeps 30.
		if (p.fan_count != null && p.fan_count > 0) {
			p.likes = p.fan_count;
		} else if (p.likes == null) {
			p.likes = 0;
		}
		return p;
	}
}
