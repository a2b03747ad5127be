/*
 * A conversation thread with its counts, participants, flags and nested page of messages.
 */
package com.prinerel.apiclient.facebook;

import java.util.Date;

public class ConversationThread {
    public String id;
    public String snippet;
    public Date updated_time;
    public int message_count;
    /**
     * Boxed, so an absent value is null, while message_count defaults to 0.
     */
    public Integer unread_count;
    public Object tags;
    public ProfileList participants;
    public ProfileList senders;
    public boolean can_reply;
    public boolean is_subscribed;

    public String link;
    
    public ConversationMessageFeed messages;
}
