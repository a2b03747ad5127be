/*
 * One page of conversation messages together with its paging data.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class ConversationMessageFeed {
    public List<ConversationMessage> data;
    public TypesUtil.Paging paging;
}
