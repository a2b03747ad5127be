/*
 * Parses a JSON object keyed by id into a map from id to Profile; a Graph ?ids= query, like those
 * built by FacebookUtils.generateProfileQuery, returns this shape. The anonymous TypeReference
 * subclass keeps the generic map type at runtime, so Jackson builds Profile values instead of raw
 * maps. Unknown properties are ignored.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ProfileFeed {
	public static HashMap<String, Profile> getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, new TypeReference<HashMap<String, Profile>>() {
		});
	}
}
