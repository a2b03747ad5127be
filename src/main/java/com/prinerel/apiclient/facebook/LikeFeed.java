/*
 * Binds a likes list: data holds Profile entries (users or pages), paging links further pages, and
 * summary carries total_count. Under FacebookUtils.postFieldsWithSummary, data holds at most one
 * like and the count comes from summary. Unknown properties are ignored when reading.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.Paging;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LikeFeed {
	public List<Profile> data;
	public Paging paging;
	public Summary summary;

	public static LikeFeed getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, LikeFeed.class);
	}
}
