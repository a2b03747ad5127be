/*
 * Sends a list of BatchRequest items to the Graph API batch endpoint as one form-encoded POST, and
 * parses the JSON array in the reply into BatchResponse objects. The body holds include_headers,
 * the token and the serialized requests. The root URL comes from Facebook.graphUrl, so one system
 * property points both clients at the same host.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.utils.IRHttpUtility;
import com.prinerel.utils.Utility;

import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacebookBatch {
	final static Logger LOG = LoggerFactory.getLogger(FacebookBatch.class);
	/**
	 * Allows 20 s to connect and 120 s to read.
	 */
	private IRHttpUtility httpUtil = new IRHttpUtility().setReadTimeoutMs(2 * 60 * 1000).setTimeoutMs(20 * 1000);
	
	/**
	 * Batches are posted to the version root, with no object path.
	 */
	private static String batchRequestEndPoint = Facebook.graphUrl + "/v2.2/";
	private static String batchRequestEndPointV26 = Facebook.graphUrl + "/v2.6/";
	public String accessToken;
	public boolean includeHeaders = true;
	public List<BatchRequest> batchRequests;
	
	public FacebookBatch(String accessToken, Boolean includeHeaders, List<BatchRequest> batchRequests) {
		// A null token is rejected at once, and a null includeHeaders keeps the default of true.
		if (accessToken == null) {
			throw new InvalidParameterException("[CUSTOM]Top level accessToken can not be null");
		} else {
			this.accessToken = accessToken;
		}
		if (includeHeaders==null) {
			// noop, value remains
		} else {
			this.includeHeaders = includeHeaders;
		}
		this.batchRequests = batchRequests;
		
	}
	
	// hide access token value when logging request data
	private static String maskToken(String s) {
		return s == null ? null : s.replaceAll("access_token=[^&]*", "access_token=***");
	}
	
	// batch requests
	public List<BatchResponse> doBatchRequest(boolean useV26) throws Exception {
		String data = "include_headers=" + this.includeHeaders;
		// accessToken is public and can be set to null after construction; the body then has no
		// access_token.
		if (this.accessToken!=null) {
			 data += "&access_token=" + this.accessToken;
		}
		// Only the batch JSON is URL-encoded; the flag and the token go into the body as they are.
		data += "&batch=" + URLEncoder.encode(BatchRequest.getStringFromJsonArray(this.batchRequests), "UTF-8");
		
		String json = null;
		
		try {
			String endpoint = useV26?batchRequestEndPointV26:batchRequestEndPoint;
			LOG.info("Calling url: {} w/ post data: {}", endpoint, maskToken(data));
			json = this.httpUtil.post(endpoint, data);
		} catch (Exception ex) {
			// Any failure of the POST becomes a plain Exception that carries httpUtil.error and
			// the exception text.
			String error = String.format("Error making batch api request: %s Exception: %s", this.httpUtil.error, Utility.stringifyException(ex));
			throw new Exception(error);
		}
		
		return BatchResponse.getObjectsFromJsonArray(json);
	}
}
