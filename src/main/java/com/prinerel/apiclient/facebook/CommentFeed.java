/*
 * One page of comments with paging, summary and error data, built from JSON by a fresh mapper that
 * ignores unknown properties.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CommentFeed {
    
    public List<Comment> data;
    public TypesUtil.Paging paging;
    public Summary summary;
    public TypesUtil.Error error;
    /**
     * A primitive int, so an absent value reads as 0 rather than null, unlike the boxed statusCode
     * in Comment.
     */
    public int statusCode;
    
    
    public static CommentFeed getObjFromJson (String json) throws JsonParseException, JsonMappingException, IOException{
        ObjectMapper mapper = new ObjectMapper ().configure (DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue (json, CommentFeed.class);
    }

}
