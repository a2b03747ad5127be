/*
 * One entry of a realtime update notification, holding an id, a time and a list of raw change
 * objects. Both getJsonFromChanges methods write that list back out as a JSON array using a new
 * ObjectMapper. The instance form uses its own changes; the static form takes any list.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class RealtimeUpdate {
	public String id;
	public int time;
	public List<Object> changes;

	public String getJsonFromChanges() throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(changes);
	}

	public static String getJsonFromChanges(List<Object> changes) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(changes);
	}
}
