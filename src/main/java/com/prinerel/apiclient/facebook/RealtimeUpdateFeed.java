/*
 * Top-level realtime update payload: object is a plain string and entry lists RealtimeUpdate
 * items. getObjFromJson ignores unknown properties, and each entry keeps its changes as raw
 * objects.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class RealtimeUpdateFeed {
	public String object;
	public List<RealtimeUpdate> entry;

	public static RealtimeUpdateFeed getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, RealtimeUpdateFeed.class);
	}
}
