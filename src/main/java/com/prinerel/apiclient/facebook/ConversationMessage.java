/*
 * One message of a conversation, read from JSON by a fresh mapper that ignores unknown properties.
 * Tags, attachments and shares are kept untyped, and the three helpers can write each back out as
 * JSON text.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ConversationMessage {
    public String id;
    public Date created_time;
    /**
     * Declared as Object, so whatever JSON structure arrives is stored as generic maps, lists or
     * scalars without a fixed schema.
     */
    public Object tags;
    public Profile from;
    public ProfileList to;
    public String message;
    public Object attachments;
    public Object shares;
    /**
     * Primitive, so a value absent from the JSON reads as 0.
     */
    public int statusCode;
    public TypesUtil.Error error;
    
    
    public static ConversationMessage getObjFromJson (String json) throws JsonParseException, JsonMappingException, IOException{
        ObjectMapper mapper = new ObjectMapper ().configure (DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue (json, ConversationMessage.class);
    }
    
    /**
     * Each helper uses a new default mapper. A null field serializes to the text "null", not to a
     * null reference.
     */
    public String tagsAsJsonString () throws JsonGenerationException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper ();
        return mapper.writeValueAsString (this.tags);
    }
    
    public String attachmentAsJsonString () throws JsonGenerationException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper ();
        return mapper.writeValueAsString (this.attachments);
    }

    public String shareAsJsonString () throws JsonGenerationException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper ();
        return mapper.writeValueAsString (this.shares);
    }
}
