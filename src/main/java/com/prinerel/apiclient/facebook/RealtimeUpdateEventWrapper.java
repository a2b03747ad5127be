/*
 * Reads a JSON array of change objects, each with a field name and a value, into a list of
 * wrappers whose value binds into RealtimeUpdateEvent. The TypeReference keeps the element type at
 * runtime, and unknown keys at either level are ignored.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RealtimeUpdateEventWrapper {
	public String field;
	public RealtimeUpdateEvent value;

	public static List<RealtimeUpdateEventWrapper> getListFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, new TypeReference<ArrayList<RealtimeUpdateEventWrapper>>() {
		});
	}

}
