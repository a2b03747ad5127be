/*
 * Checks how the crss date helpers turn review text into dates: relative phrases are counted back
 * from a reference time, and fixed formats are tried from a caller's list, a built-in set, or a
 * named culture.
 */
package com.prinerel.apiclient.crss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DatesTest {
	static Date date(String s) throws Exception {
		// Parses as local time in the default zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
	}

	@Test
	public void relativePhrases() throws Exception {
		Date ref = date("2020-03-15 12:00");
		DateParser dp = new DateParser();
		assertEquals(date("2020-03-15 09:00"), dp.crssDateParser("3 hours ago", ref));
		assertEquals(date("2020-03-15 11:00"), dp.crssDateParser("an hour ago", ref));
		// Words around the phrase are allowed and the count may be a word: two weeks back from 15
		// March 12:00 is 1 March 12:00.
		assertEquals(date("2020-03-01 12:00"), dp.crssDateParser("Posted two weeks ago", ref));
		assertNull(dp.crssDateParser("long ago", ref));

		assertEquals(date("2020-03-14 21:30"), dp.crssDayParser("Yesterday, 9:30 PM", ref));
		assertEquals(date("2020-03-15 09:30"), dp.crssDayParser("today, 9:30 am", ref));
	}

	@Test
	public void formatsGivenBuiltInAndByCulture() throws Exception {
		// The first format, dd/MM/yyyy, fails on this text, so the second, MMM d, yyyy, gives the
		// date.
		assertEquals(date("2020-03-15 00:00"), new DateUtility(Arrays.asList("dd/MM/yyyy", "MMM d, yyyy")).toDate("Mar 15, 2020"));
		assertEquals(date("2020-03-15 00:00"), new DateUtility().toDate("March 15, 2020"));
		assertEquals(date("2020-03-15 10:05"), new DateUtility().toDate("2020-03-15 10:05:00"));
		assertEquals(date("2020-03-15 00:00"), new DateUtility().toDate("2020-03-15"));
		assertEquals(date("2020-03-15 22:30"), new DateUtility().toDate("March 15, 2020 10:30 PM"));
		// With the culture named, the month word mars is read as March.
		assertEquals(date("2020-03-15 00:00"), new DateUtility("French (France)", Arrays.asList("d MMMM yyyy")).toDate("15 mars 2020"));
		try {
			new DateUtility(Arrays.asList("dd/MM/yyyy")).toDate("15 mars 2020");
			fail("no format fits");
		} catch (Exception ex) {
			// When no format fits, the exception message starts with this tag.
			assertTrue(ex.getMessage().startsWith("[Unparseable Date]"));
		}
	}
}
