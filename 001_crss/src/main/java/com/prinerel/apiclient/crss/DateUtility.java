package com.prinerel.apiclient.crss;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tries each format in list order and returns the first successful parse.
 */
public class DateUtility{
	public List<String> formats;
	/**
	 * Order matters because parse may stop before the end of the text. For that reason "yyyy-MM-dd
	 * HH:mm:ss" must precede "yyyy-MM-dd". Otherwise "2020-03-15 10:00:00" would parse as
	 * midnight.
	 */
	final String [] stdFormats={
			"yyyy-MM-dd HH:mm:ss",
			"MMMM d, yyyy",
			"MMMM d yyyy H:mmaaa zzz", 
			"MMM d, yyyy",
			"MMM dd, yyyy", 
			"MMM dd yyyy HH:mm",
			"MM-dd-yyyy, hh:mm aaa", 
			"dd-MM-yyyy, HH:mm aaa",
			"dd-MMM-yyyy",
			"MM-dd-yyyy",
			"yyyy-MM-dd",
			"d MMMM yyyy, HH:mm aaa", 			
			"dd-MMM-yy",
			"dd MMM yy",
			"dd MMM yyyy", 
			"MMM d,yyyy", 
			"HH:mm dd MMM, yyyy",
			"dd MMM, yyyy, HH.mmaaa zzz",
			"dd MMM, yyyy",

			"MMMM dd, yyyy", 
			"MMM yyyy", 
			"yyyy-dd-MM",			
			"M/d/yyyy H:mm:ss aaa" ,
			"MM-dd-yyyy HH:mm aaa",
			"MMM d, yyyy H:mm aaa", 
			"MMMM d, yyyy, HH:mm aaa",
			"d MMM yyyy H:mm aaa",
			"MMMM d, yyyyy", 
			"MM/dd/yy HH:mm aaa",
			"MM/dd/yy, HH:mm aaa",
			"MM/dd/yy", 
			"MM/dd/yyyy", 
			"MMMM dd, yyyy H:mm aaa",
			"MMMM d, yyyy HH:mm aaa",
			"d MMMM yyyy HH:mm",
			"MM-dd-yyyy, HH:mm ", 
			"dd/MM/yyyy HHhmm",
			"yyyy-MM-dd H:mm aaa", 
			"MMM d, yyyy ",			
			"MM/dd/yyyy H:mm aaa",
			"dd MMMM yyyy", 
			"dd-MM-yyyy", 
			"d MMMM, yyyy",



			"MMM dd, yyyy H:mm aaa",
			"d MMM H:mmaaa",

			"yyyy.MM.dd HH:mm", 
			"d MMMM yyyy HH:mm aaa",
			"d MMMM yyyy",
			"dd/MM/yyyy HH:mm",
			"MMMM d, yyyy H:mmaaa", 
			"yyyy-M-d HH:mm aaa",
			"d MMMM yyyy, H:mm aaa",
			"MMMM d, yyyy – H:mm aaa", 
			"dd/MM/yyyy", 
			"M/d/yyyy H:mm",
			
			"HH:mm aaa MMM d, yyyy",
			"dd/M/yyyy",
			"MMMM dd, yyyy: HH:mm aaa",
			"d MMMM, yyyy - HH:mm",
			"d MMMM yyyy, HH:mm aaa",
			"MMM d yy H:mm aaa", 
			"d,MMM yyyy", 
			"dd MMMM yyyy, HH:mm", 
			"MMMM d yyyy, HH:mm aaa", 
			"MMM d, yyyy, HH.mmaaa zzz", 
			"yyyy-MM-dd HH:mm:ss", 
			"MMMM dd, yyyy HH:mm aaa zzz",
			"d MMM yyyy",    
			"yyyy-MM-dd HH:mm",
			"MMM dd, yyyy HH:mm zzz", 
			
			"MMM", 
			
			"M/dd/yyyy HH:mm:ss aaa",
			"MM/dd/yyyy HH:mm:ss aaa",
			"M/d/yyyy HH:mm:ss aaa",
			"d/MM/yyyy HH:mm:ss aaa",
			"dd/MM/yyyy HH:mm:ss aaa",
			"d/M/yyyy HH:mm:ss aaa",
			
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
		for(String fmtStr:formats){
			if(locale!=null){
				fmt = new SimpleDateFormat(fmtStr,locale);
			}else
			{
				fmt = new SimpleDateFormat(fmtStr);
			}

			try{
				return fmt.parse(datestr);
			}catch(ParseException e){continue;} 
		}
		// Reached when every format fails, or when the list is empty. The message includes the
		// input string.
		throw new Exception("[Unparseable Date]Date couldn't be parsed \n"
				+ " [DateString:"+datestr+"]");//Date parsing Exception
	}
}
