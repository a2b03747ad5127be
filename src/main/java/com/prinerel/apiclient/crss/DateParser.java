/*
 * Turns relative date text into Dates measured from a reference time, or from the current time
 * when that is null. crssDayParser handles text like "Yesterday, 10:30 PM": it writes the day as
 * MM-dd-yyyy and has DateUtility parse the result. crssDateParser handles text like "3 hours ago"
 * with Joda arithmetic.
 */
package com.prinerel.apiclient.crss;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateParser{

	final static Logger LOG = LoggerFactory.getLogger(DateParser.class);
	public Date crssDayParser(String datestr,Date refDate)
	throws Exception{
		String pattern = "\\b(Yesterday|Today),\\s+(\\d+:\\d+)\\s+(AM|PM|am|pm)";

		Pattern r = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
		Matcher m = r.matcher(datestr);
		String finalString="";
		long timeStamp;
		if(refDate != null)
		{
			timeStamp=refDate.getTime();
		}else
		{
			timeStamp=(new Date()).getTime();
		}
		// For "Yesterday, 10:30 PM" this builds the previous day as MM-dd-yyyy followed by ",
		// 10:30 PM", which the default format "MM-dd-yyyy, hh:mm aaa" reads.
		if (m.find()) {

			SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy");
			Date date = null;
			switch(m.group(1).toLowerCase()){
			case "yesterday":  
				// Yesterday starts from midnight of the day before; today keeps the reference
				// time, though only the day survives formatting.
				date = (new DateTime(timeStamp)).withTimeAtStartOfDay().minusDays(1).toDate(); 
				break;
			case "today": 
				date = (new DateTime(timeStamp)).toDate(); 
				break;
			}
			String dStr = fmt.format(date);
			if (dStr != null)
				finalString = dStr+ ", " +  m.group(2) + " "+ m.group(3);
		}

		// With no match finalString stays empty and goes to toDate, which throws when no format
		// parses its input.
		return new DateUtility().toDate(finalString);
	}
	public Date crssDateParser(String datestr,Date refDate){
		String pattern =  "\\b(\\d+|a|an|one|two|three|four|five|six|seven|eight|nine|ten)\\s+(year|month|week|day|hour|hr|minute|min|second|sec)s?\\s+ago";
		int val;
		Pattern r = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
		Matcher m = r.matcher(datestr);
		long timeStamp;
		if(refDate != null)
		{
			timeStamp=refDate.getTime();
		}else
		{
			timeStamp=(new Date()).getTime();
		}
		// Only the first match is used; without one the method returns null.
		if(m.find())
		{
			switch (m.group(1).toLowerCase()) {
			case "a":
			case "an":
				val = 1;
				break;
			case "one":
				val = 1;
				break;
			case "two":
				val = 2;
				break;
			case "three":
				val = 3;
				break;
			case "four":
				val = 4;
				break;
			case "five":
				val = 5;
				break;
			case "six":
				val = 6;
				break;
			case "seven":
				val = 7;
				break;
			case "eight":
				val = 8;
				break;
			case "nine":
				val = 9;
				break;
			case "ten":
				val = 10;
				break;
			default:
				// Digits beyond int range make parseInt throw NumberFormatException.
				val = Integer.parseInt(m.group(1));
				break;
			}
			
			switch(m.group(2).toLowerCase()){
			case"second":case"sec": return (new DateTime(timeStamp)).minusSeconds(val).toDate();
			case"minute":case"min":return (new DateTime(timeStamp)).minusMinutes(val).toDate();
			case"hour":case"hr":return (new DateTime(timeStamp)).minusHours(val).toDate();
			case"day":  return (new DateTime(timeStamp)).minusDays(val).toDate(); 
			// Weeks count as seven days, so "2 weeks ago" subtracts 14 days.
			case"week": return (new DateTime(timeStamp)).minusDays(val*7).toDate(); 
			case"month": return (new DateTime(timeStamp)).minusMonths(val).toDate(); 
			case"year": return (new DateTime(timeStamp)).minusYears(val).toDate(); 

			}
			
		}
		return null;


	}
}
