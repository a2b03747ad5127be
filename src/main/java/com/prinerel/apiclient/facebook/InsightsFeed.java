/*
 * Binds an insights reply: data lists InsightMetricData metrics, each holding its InsightDataPoint
 * values, with paging and error alongside. getObjFromJson creates a new ObjectMapper on each call
 * and ignores properties not declared here. respJson and statusCode are filled only when the JSON
 * itself carries those keys.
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

public class InsightsFeed {
	public String respJson;
	public int statusCode;

	public Error error;
	public List<InsightMetricData> data;

	public Paging paging;

	public static InsightsFeed getObjFromJson(String json) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.readValue(json, InsightsFeed.class);
	}
}
