/*
 * Binds one page of a post feed: data holds Post objects, paging holds the links and cursors for
 * neighbouring pages, and error holds a Graph error body when one is returned. getObjFromJson uses
 * a new ObjectMapper that ignores unknown properties at every level.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.Error;
import com.prinerel.apiclient.facebook.TypesUtil.Paging;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ProfilePostFeed {
	public List<Post> data;
	public Paging paging;
	public Error error;
	public int statusCode;

	public static ProfilePostFeed getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, ProfilePostFeed.class);
	}
}
