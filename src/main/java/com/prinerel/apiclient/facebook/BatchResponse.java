/*
 * Holds one result of a batch call: its status code, its headers and its raw body string. A static
 * method turns a JSON array of such results into a list. The body stays as text until one of the
 * typed accessors parses it on demand into a feed, a single object, or a map of objects keyed by
 * string. All parsing goes through one shared static mapper that ignores unknown JSON properties.
 * Each accessor returns null for a missing body and also for a body that fails to parse or map,
 * logging the error instead of throwing; other I/O failures still propagate.
 */
package com.prinerel.apiclient.facebook;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchResponse {
    static final Logger LOG = LoggerFactory.getLogger (BatchResponse.class); 
    /**
     * Configured once at class load. Turning off FAIL_ON_UNKNOWN_PROPERTIES lets responses carry
     * fields that the target classes do not declare.
     */
    static ObjectMapper mapper = new ObjectMapper ().configure (DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    
    public int code;
    /**
     * Each array element is one JSON object, kept untyped as a map of names to values.
     */
    public Map<String, Object>[] headers;
    /**
     * Raw JSON text of the sub-response, parsed only when one of the accessors below is called.
     */
    public String body;

    public static List<BatchResponse> getObjectsFromJsonArray(String json) throws JsonParseException, JsonMappingException, IOException {
        // The anonymous TypeReference keeps the generic element type, so Jackson builds
        // BatchResponse objects rather than plain maps.
        return mapper.<List<BatchResponse>> readValue (json, new TypeReference<List<BatchResponse>> () { });
    }

    public boolean isSuccess() {
        // Only exactly 200 counts as success, so 201, 304 and 404 all return false.
        if (this.code == 200)
            return true;
        return false;
    }
    
    public ProfilePostFeed getProfilePostFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        // A null body returns early above. Here parse and mapping errors are caught and logged, so
        // null means either no body or an unreadable one, and callers cannot tell which.
        try {
            return mapper.<ProfilePostFeed> readValue (this.body, new TypeReference<ProfilePostFeed> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into ProfilePostFeed>: {}", e.getMessage ());
        }
        return null;
        
    }

    public Map <String, CommentFeed> getMappedCommentFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            // A LinkedHashMap keeps the keys in the order they appear in the body. For example,
            // {"1":{...},"2":{...}} yields key 1 then key 2, each mapped to its CommentFeed.
            return mapper.<LinkedHashMap <String, CommentFeed>> readValue (this.body, new TypeReference<LinkedHashMap <String, CommentFeed>> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into LinkedHashMap<String, CommentFeed>: {}", e.getMessage ());
        }
        return null;
    }

    public CommentFeed getCommentFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            return mapper.<CommentFeed> readValue (this.body, new TypeReference<CommentFeed> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into CommentFeed :{}", e.getMessage ());
        }
        return null;
        
    }

    
    public Map <String, Comment> getMappedCommentFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            return mapper.<LinkedHashMap <String, Comment>> readValue (this.body, new TypeReference<LinkedHashMap <String, Comment>> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into LinkedHashMap<String, Comment>: {}", e.getMessage ());
        }
        return null;
    }

    public Map <String, LikeFeed> getMappedLikeFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            return mapper.<LinkedHashMap <String, LikeFeed>> readValue (this.body, new TypeReference<LinkedHashMap <String, LikeFeed>> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into LinkedHashMap<String, LikeFeed>: {}", e.getMessage ());
        }
        return null;
    }

    public LikeFeed getLikeFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            return mapper.<LikeFeed> readValue (this.body, new TypeReference<LikeFeed> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into LikeFeed :{}", e.getMessage ());
        }
        return null;
        
    }

    
    public Map <String, Profile> getMappedProfileFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            // Follows the same pattern as the other mapped accessors: each top-level key maps to
            // one Profile, and body order is preserved.
            return mapper.<LinkedHashMap <String, Profile>> readValue (this.body, new TypeReference<LinkedHashMap <String, Profile>> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into Map<String, Profile>: {}", e.getMessage ());
        }
        return null;
    }
    
    public Profile getProfileFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            return mapper.<Profile> readValue (this.body, new TypeReference<Profile> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into Profile: {}", e.getMessage ());
        }
        return null;
    }
    
    public ConversationMessageFeed getMessageFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            // Parsed like the other single-object accessors; a mapping failure is logged and null
            // is returned.
            return mapper.<ConversationMessageFeed> readValue (this.body, new TypeReference<ConversationMessageFeed> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into LikeFeed :{}", e.getMessage ());
        }
        return null;
        
    }

    
    public Map <String, Post> getMappedPostFeedFromBody () throws IOException {
        if (this.body == null)
            return null;
        try {
            // Top-level keys map to Post objects in body order. A body whose values are not
            // Post-shaped returns null after logging.
            return mapper.<LinkedHashMap <String, Post>> readValue (this.body, new TypeReference<LinkedHashMap <String, Post>> () {});
        } catch (JsonParseException  | JsonMappingException e) {
            LOG.error ("Could not parse body into Map<String, Post>: {}", e.getMessage ());
        }
        return null;
    }

}
