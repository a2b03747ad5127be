/*
 * Data holder for one comment, filled from JSON by a fresh mapper that ignores unknown properties.
 * A comment can nest its parent comment and a small parent-object record.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This annotation also skips unknown properties, so any mapper, not only the one in
 * getObjFromJson, tolerates extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
    public String id;
    public StoryAttachment attachment;
    public Boolean can_hide;
    public Integer comment_count;
    public Date created_time;
    public Profile from;
    public Integer like_count;
    public String message;
    public List<MessageTag> message_tags;
    public ParentObject object;
    public Comment parent;
    public TypesUtil.Error error;
    /**
     * Boxed, so it stays null when the JSON lacks it.
     */
    public Integer statusCode;
    
    public static class ParentObject {
        public String id;
        public Date created_time;
    }
    
    public static Comment getObjFromJson (String json) throws JsonParseException, JsonMappingException, IOException{
        ObjectMapper mapper = new ObjectMapper ().configure (DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue (json, Comment.class);
    }

}
