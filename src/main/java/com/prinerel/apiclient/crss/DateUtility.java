package com.prinerel.apiclient.crss;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tries each format in list order and returns the first parse that reads the whole text, else the
 * first that reads a leading part of it.
 */
public class DateUtility{
	public List<String> formats;
	/**
	 * Parse may stop before the end of the text, so a format that reads all of it wins over an
	 * earlier one that stops early: "2020-03-15 10:00" keeps its time instead of midnight from
	 * "yyyy-MM-dd". Among equals, list order decides. Parsing is strict, so "MM-dd-yyyy" does not
	 * read "2020-03-15" as month 2020.
	 */
	final String [] stdFormats={
			"yyyy-MM-dd HH:mm:ss",
			"MMMM d, yyyy",
			"MMMM d yyyy h:mmaaa zzz", 
			"MMM d, yyyy",
			"MMM dd, yyyy", 
			"MMM dd yyyy HH:mm",
			"MM-dd-yyyy, hh:mm aaa", 
			"dd-MM-yyyy, hh:mm aaa",
			"dd-MMM-yyyy",
			"MM-dd-yyyy",
			"yyyy-MM-dd",
			"d MMMM yyyy, hh:mm aaa", 			
			"dd-MMM-yy",
			"dd MMM yy",
			"dd MMM yyyy", 
			"MMM d,yyyy", 
			"HH:mm dd MMM, yyyy",
			"dd MMM, yyyy, hh.mmaaa zzz",
			"dd MMM, yyyy",

			"MMMM dd, yyyy", 
			"MMM yyyy", 
			"yyyy-dd-MM",			
			"M/d/yyyy h:mm:ss aaa" ,
			"MM-dd-yyyy hh:mm aaa",
			"MMM d, yyyy h:mm aaa", 
			"MMMM d, yyyy, hh:mm aaa",
			"d MMM yyyy h:mm aaa",
			"MMMM d, yyyyy", 
			"MM/dd/yy hh:mm aaa",
			"MM/dd/yy, hh:mm aaa",
			"MM/dd/yy", 
			"MM/dd/yyyy", 
			"MMMM dd, yyyy h:mm aaa",
			"MMMM d, yyyy hh:mm aaa",
			"d MMMM yyyy HH:mm",
			"MM-dd-yyyy, HH:mm ", 
			"dd/MM/yyyy HHhmm",
			"yyyy-MM-dd h:mm aaa", 
			"MMM d, yyyy ",			
			"MM/dd/yyyy h:mm aaa",
			"dd MMMM yyyy", 
			"dd-MM-yyyy", 
			"d MMMM, yyyy",



			"MMM dd, yyyy h:mm aaa",
			"d MMM h:mmaaa",

			"yyyy.MM.dd HH:mm", 
			"d MMMM yyyy hh:mm aaa",
			"d MMMM yyyy",
			"dd/MM/yyyy HH:mm",
			"MMMM d, yyyy h:mmaaa", 
			"yyyy-M-d hh:mm aaa",
			"d MMMM yyyy, h:mm aaa",
			"MMMM d, yyyy – h:mm aaa", 
			"dd/MM/yyyy", 
			"M/d/yyyy H:mm",
			
			"hh:mm aaa MMM d, yyyy",
			"dd/M/yyyy",
			"MMMM dd, yyyy: hh:mm aaa",
			"d MMMM, yyyy - HH:mm",
			"d MMMM yyyy, hh:mm aaa",
			"MMM d yy h:mm aaa", 
			"d,MMM yyyy", 
			"dd MMMM yyyy, HH:mm", 
			"MMMM d yyyy, hh:mm aaa", 
			"MMM d, yyyy, hh.mmaaa zzz", 
			"yyyy-MM-dd HH:mm:ss", 
			"MMMM dd, yyyy hh:mm aaa zzz",
			"d MMM yyyy",    
			"yyyy-MM-dd HH:mm",
			"MMM dd, yyyy HH:mm zzz", 
			
			"MMM", 
			
			"M/dd/yyyy hh:mm:ss aaa",
			"MM/dd/yyyy hh:mm:ss aaa",
			"M/d/yyyy hh:mm:ss aaa",
			"d/MM/yyyy hh:mm:ss aaa",
			"dd/MM/yyyy hh:mm:ss aaa",
			"d/M/yyyy hh:mm:ss aaa",
			
			"MMMM yyyy"
	};

	private SimpleDateFormat fmt;


	private Locale locale=null;
	public DateUtility(){
		formats = Arrays.asList(stdFormats);
	}
	public DateUtility(List<String> fmts){
		formats = fmts;
	}
	/**
	 * The locale is chosen by exact match on its display name in the default locale's language. If
	 * nothing matches, the default locale is used.
	 */
	public DateUtility(String DateCulture,List<String> fmts){
		formats = fmts;
		List<Locale> list=Arrays.asList(SimpleDateFormat.getAvailableLocales());
		for(Locale l:list){
			if(l.getDisplayName().equals(DateCulture)){
				locale=l;
				break;
			}
		}
	}

	public Date toDate(String datestr) throws Exception{
		Date prefixDate=null;
		for(String fmtStr:formats){
			if(locale!=null){
				fmt = new SimpleDateFormat(fmtStr,locale);
			}else
			{
				fmt = new SimpleDateFormat(fmtStr);
			}

			fmt.setLenient(false);
			ParsePosition pos=new ParsePosition(0);
			Date date=fmt.parse(datestr,pos);
			if(date!=null && pos.getIndex()==datestr.length())
				return date;
			if(prefixDate==null)
				prefixDate=date;
		}
		if(prefixDate!=null)
			return prefixDate;
		// Reached when every format fails, or when the list is empty. The message includes the
		// input string.
		throw new Exception("[Unparseable Date]Date couldn't be parsed \n"
				+ " [DateString:"+datestr+"]");//Date parsing Exception
	}
}
