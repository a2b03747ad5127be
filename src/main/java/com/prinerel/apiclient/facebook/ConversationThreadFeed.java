/*
 * One page of conversation threads plus paging and error data, built from JSON by a fresh mapper
 * that ignores unknown properties.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ConversationThreadFeed {
    public List<ConversationThread> data;
    public TypesUtil.Paging paging;
    
    public TypesUtil.Error error;
    /**
     * A primitive int, so it is 0 whenever the JSON omits it, and no null check is possible.
     */
    public int statusCode;
    
    
    public static ConversationThreadFeed getObjFromJson (String json) throws JsonParseException, JsonMappingException, IOException{

        ObjectMapper mapper = new ObjectMapper ().configure (DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue (json, ConversationThreadFeed.class);
    }
}
