/*
 * Describes one sub-request of a batch call and serializes it to JSON. The static joiner turns a
 * list of such requests into one JSON array string by calling each request's own serializer in
 * list order.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class BatchRequest {
    private final String method;
    private final String relativeUrl;
    private String name;
    private Boolean omitResponseOnSuccess;
    /**
     * Unlike the method and URL, this is public and mutable, so a token can be set after
     * construction. It is written out only when non-null.
     */
    public String accessToken;
    
    public BatchRequest (String method, String relativeUrl) {
        this (method, relativeUrl, null, null, null);
    }
    
    public BatchRequest (String method, String relativeUrl, String name) {
        this (method, relativeUrl, name, null, null);
    }
    
    public BatchRequest (String method, String relativeUrl, String name, Boolean omitResponseOnSuccess) {
        this (method, relativeUrl, name, omitResponseOnSuccess, null);
    }
    
    public BatchRequest (String method, String relativeUrl, String name, Boolean omitResponseOnSuccess, String accessToken) {
        this.method = method;
        this.relativeUrl = relativeUrl;
        this.name = name;
        this.omitResponseOnSuccess = omitResponseOnSuccess;
        this.accessToken = accessToken;
    }
    
    /**
     * The method and relative_url keys are always written, even when null. The name,
     * omit_response_on_success and access_token keys appear only when set. Key order follows the
     * HashMap and is not fixed.
     */
    public String asJsonString () throws JsonGenerationException, JsonMappingException, IOException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", this.method);
        map.put("relative_url", this.relativeUrl);
        if (this.name != null)
            map.put("name", this.name);
        if (this.omitResponseOnSuccess != null)
            map.put("omit_response_on_success", this.omitResponseOnSuccess);
        if (this.accessToken != null)
            map.put("access_token", this.accessToken);
        
        ObjectMapper m = new ObjectMapper();
        return m.writeValueAsString (map);
    }
    
    public static String getStringFromJsonArray (List<BatchRequest> batchRequests) throws JsonGenerationException, JsonMappingException, IOException {
        // Each request is serialized on its own, and the pieces are joined with commas inside
        // brackets, so an empty list yields "[]" and two requests yield "[{...},{...}]".
        String [] reqStrCsv = new String[batchRequests.size ()];
        for (int i=0;i<batchRequests.size ();i++)
            reqStrCsv [i] = batchRequests.get (i).asJsonString ();
        return new StringBuilder ("[").append (StringUtils.join (reqStrCsv, ",")).append ("]").toString ();
    }


}
