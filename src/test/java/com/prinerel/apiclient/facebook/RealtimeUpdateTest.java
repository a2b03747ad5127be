/*
 * Parses a sample page realtime-update payload and checks that the first entry's changes survive a
 * round trip through JSON. Both the instance and the static getJsonFromChanges are checked, and
 * the result is re-parsed into event wrappers whose field, comment id, verb and sender are
 * asserted.
 */
package com.prinerel.apiclient.facebook;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class RealtimeUpdateTest {
	static final String PAYLOAD = "{\"object\":\"page\",\"entry\":[{\"id\":\"1001\",\"time\":1462442400,\"changes\":["
			+ "{\"field\":\"feed\",\"value\":{\"item\":\"comment\",\"verb\":\"add\",\"post_id\":\"1001_3\",\"comment_id\":\"1001_3_9\","
			+ "\"parent_id\":\"1001_3\",\"sender_id\":10000000001234,\"created_time\":1462442399,\"extra\":1}}]}]}";

	@Test
	public void updatePayloadToEvents() throws Exception {
		RealtimeUpdateFeed feed = RealtimeUpdateFeed.getObjFromJson(PAYLOAD);
		assertEquals("page", feed.object);
		RealtimeUpdate update = feed.entry.get(0);
		assertEquals(1462442400, update.time);
		String changes = update.getJsonFromChanges();
		// Both forms of getJsonFromChanges must give the same string, so the events below are
		// built the same way whichever one a caller uses.
		assertEquals(changes, RealtimeUpdate.getJsonFromChanges(update.changes));

		List<RealtimeUpdateEventWrapper> events = RealtimeUpdateEventWrapper.getListFromJson(changes);
		assertEquals("feed", events.get(0).field);
		RealtimeUpdateEvent event = events.get(0).value;
		assertEquals("1001_3_9", event.comment_id);
		assertEquals("add", event.verb);
		// The payload's sender_id, 10000000001234, exceeds the int range, so it must be parsed as
		// a long with all its digits kept.
		assertEquals(10000000001234L, event.sender_id);
	}
}
