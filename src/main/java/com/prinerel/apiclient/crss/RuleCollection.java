/*
 * Extracts structured records from an HTML page using configurable field rules. Apply splits the
 * page into document fragments with DocumentRule. For each fragment it pulls url, date, title,
 * rating, maximum rating, profile picture, username, content and user location through the
 * matching RuleList, and records not-found and parse problems in an error list the caller
 * supplies. Each fragment becomes a RuleResult keyed by an MD5 hash that DocKeyType selects. An
 * optional second RuleCollection runs on the same fragment to collect inline comments.
 */
package com.prinerel.apiclient.crss;

import com.prinerel.utils.IRHttpUtility;
import com.prinerel.utils.Utility;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleCollection
{public enum HtmlDocKeyType
{
    ContentMD5,postLinkMD5
 }
    static final Logger LOG 	= LoggerFactory.getLogger(RuleCollection.class);
    private transient IRHttpUtility irhu	= new IRHttpUtility();
    /**
     * Set as a side effect of typeMapping; being transient, Java serialization leaves it out.
     */
    private transient HtmlDocKeyType eDocKeyType;  

    public RuleList DocumentRule;
    public RuleList UrlRule;
    public RuleList DateRule;
    public RuleList TitleRule;
    public RuleList ContentRule;
    public RuleList ProfilePicRule;
    public RuleList UsernameRule;
    public RuleList UserLocationRule;
    public RuleList RatingRule;
    public RuleList MaxRatingRule;
    public String DateFormat;
    public String DateCultureName;
    public String ActualEncoding;
    public String SolrEncoding;
    
    
    /**
     * Selects the document key: 0 hashes the post url, 1 (the default) hashes the content, and any
     * other value leaves docKey unset.
     */
    public int DocKeyType=1;  
    
    /**
     * Maps the DocKeyType field, not the argument, to a key type and caches it in eDocKeyType;
     * values other than 0 and 1 give null, so Apply then adds results without a docKey.
     */
    public   HtmlDocKeyType typeMapping(int type)
    {
    	if(this.DocKeyType == 0)
    	{
    		eDocKeyType = HtmlDocKeyType.postLinkMD5;
    		return eDocKeyType;
    	}
    	else if(this.DocKeyType==1)
    	{
    		eDocKeyType = HtmlDocKeyType.ContentMD5;
    		return eDocKeyType;
    	}
    	else
            {
    		return null;
    		
            }
    	
    }
    
    /**
     * Returns one RuleResult per non-empty fragment that passes every mandatory rule and yields a
     * key, each followed by the inline comment results from that fragment. Most problems are
     * appended to errors, but exceptions from number parsing, URL decoding or the future-date
     * check leave the method and lose the results gathered so far.
     */
    public List<RuleResult> Apply(String url, String html, boolean isComment, List<String> errors, RuleCollection inlineCommentRules,Date refDate) throws Exception
    {
        List<RuleResult> results = new ArrayList<RuleResult>();
        // The list-returning overload of applyHtmlRule yields candidate fragments; the field rules
        // below use the overload taking a separator, which returns one string.
        List<String> docs = CrssHtmlFilterRule.applyHtmlRule(html, DocumentRule.data);
        if (docs.size() == 0 && DocumentRule.SendNotFoundError == true)
            errors.add(String.format("[HPARSE] Couldnt find %s document for:%s", isComment ? "comment" : "main", url));

        for (String docUn : docs)
        {
        	String doc = docUn;
        	// Empty fragments are skipped before any rule runs, so they give neither a result nor
        	// inline comments.
        	if(doc.isEmpty())
        	{
        		continue;
        	}
            // Unescaping the whole fragment here means every field rule and the inline comment
            // rules see decoded markup.
            if (DocumentRule.htmlDecode == true)
                doc = StringEscapeUtils.unescapeHtml4(doc);
            RuleResult result = new RuleResult();
            // Defaults to the page url, so postLinkMD5 keying still has a value when UrlRule is
            // absent or finds nothing.
            result.url = url;
            // a missing mandatory field drops this result, but inline comment rules still run
            parse:
            {
            if (UrlRule != null)
            {
                String urlnew = CrssHtmlFilterRule.applyHtmlRule(doc, UrlRule.data," ");
                if (!urlnew.isEmpty())
                {
                    if (UrlRule.htmlDecode == true){
                    	// For UrlRule the htmlDecode flag means percent-decoding, e.g. a%20b
                    	// becomes "a b", not entity unescaping.
                    	result.url = URLDecoder.decode(urlnew,"UTF-8");
                     }
                    else
                        result.url = urlnew;
                }
                else
                {
                    if (UrlRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s url for:%s", isComment ? "comment" : "main", url));
                    if (UrlRule.Mandatory == true)
                        break parse;
                }
            }
            if (DateRule != null)
            { 
            	String dateS = CrssHtmlFilterRule.applyHtmlRule(doc, DateRule.data, " ");
                if (!dateS.isEmpty())
                {
                    if (DateRule.htmlDecode == true)
                    	{dateS = StringEscapeUtils.unescapeHtml4(dateS);
                    	}
            		// Relative phrases are resolved against refDate: a trailing "ago" goes to
            		// crssDateParser, and Yesterday or Today anywhere in the text goes to
            		// crssDayParser. A null from either leaves the date unset and adds no error.
            		if(dateS.endsWith("ago"))
            		{
                    	DateParser dp = new DateParser();
                    	Date date = dp.crssDateParser(dateS,refDate); 
                    	 if (date != null)
                    	    {
                         		
                    		 	result.date = date;
                          	
                        	}
            		}
            		else if(dateS.contains("Yesterday") || dateS.contains("Today"))
        			{
                    	DateParser dp = new DateParser();
                    	Date date = dp.crssDayParser(dateS,refDate); 
                    	if (date != null)
                		{
                 		
                		 	result.date = date;
                        }
        			}
            		else if(DateFormat != null)
                	{ 
                      	// Several patterns share one string, separated by two underscores, e.g.
                      	// "dd/MM/yyyy__MMM d, yyyy" gives two formats for DateUtility.
                      	List<String> DateFormatArray = Arrays.asList(DateFormat.split("__"));
                      	if(DateCultureName != null)
                      	{
                         	// Parse exceptions are caught and reported with the culture and
                         	// formats, so a bad date never drops the result; it just keeps no
                         	// date.
                         	try {
                             	DateUtility du = new DateUtility(DateCultureName,DateFormatArray);
                                 
                             	result.date = du.toDate(dateS);}
                             	catch(Exception ex)
                             		{
                             			String err = String.format("[HPARSE] Couldnt parse %s date:%s for:%s using Date culture %s format(s):[%s]", isComment ? "comment" : "main", dateS, url, DateCultureName, StringUtils.join(DateFormatArray, " , "));
                           					errors.add(err);
                             		}
                      	}
                      	else
                      	{
                      		try {
                      			DateUtility du = new DateUtility(DateFormatArray);
                      			result.date = du.toDate(dateS);}
                      			catch(Exception ex)
                      			{
                      		String err = String.format("[HPARSE] Couldnt parse %s date:%s for:%s using format(s):[%s]", isComment ? "comment" : "main", dateS, url,  StringUtils.join(DateFormatArray, " , "));
                			errors.add(err);
                			
                      			}
                      } 
                	}      
                	
                    else
                    {
                    	// Without configured formats, DateUtility's default parsing is used, and a
                    	// null return is reported as a parse error.
                    	DateUtility du = new DateUtility();
                       	Date date = du.toDate(dateS);
                       	 if (date != null)
                   	    {
                      		
                   		 	result.date = date;
                         	
                       	}
                    	else
                    	{
                    		 String err = String.format("[HPARSE] Couldnt parse %s date:%s for:%s", isComment ? "comment" : "main", dateS, url);
                    		 errors.add(err);
                    	}
                    } 
                    if(result.date != null)
                    {
                         // Compares against now plus one day. The hour count truncates toward
                         // zero, so a date 30 minutes past that limit gives 0 and passes, while
                         // one two days ahead gives -24 and throws.
                         long diffInDatesHrs = diffInDatesInHrs(result.date, new DateTime().plusDays(1).toDate());
                         if(diffInDatesHrs<0)
                         {
	                         throw new Exception("[wrong parsed Date]Date couldn't be parsed correctly \n"+" [DateString:"+result.date+"]");
                         }
                     }
                 	
                }
                else
                {
                    if (DateRule.SendNotFoundError == true)
                    {
                       errors.add(String.format("[HPARSE] Couldnt find %s date for:%s", isComment ? "comment" : "main", url));
                        
                    }
                    if (DateRule.Mandatory == true)
                        break parse;
                }
                
            }
            if (TitleRule != null)
            {
                // Each field below follows one pattern: take the extracted text, entity-decoded if
                // asked; on empty text optionally report it and, if Mandatory, abandon this
                // result.
                String titles = CrssHtmlFilterRule.applyHtmlRule(doc, TitleRule.data, " ");
                if (!titles.isEmpty())
                {
                    if (TitleRule.htmlDecode == true)
                        result.title = StringEscapeUtils.unescapeHtml4(titles);
                    else
                        result.title = titles;
                }
                else
                {
                    if (TitleRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s title for:%s", isComment ? "comment" : "main", url));
                    if (TitleRule.Mandatory == true)
                        break parse;
                }
            }
            if (RatingRule != null)
            {
                // Float.valueOf trims surrounding whitespace but throws NumberFormatException on
                // any non-numeric text, which leaves Apply.
                String rating = CrssHtmlFilterRule.applyHtmlRule(doc, RatingRule.data, " ");
                if (!rating.isEmpty())
                {
                    if (RatingRule.htmlDecode == true)
                        result.rating = Float.valueOf(StringEscapeUtils.unescapeHtml4(rating));
                    else
                        result.rating = Float.valueOf(rating);
                }
                else
                {
                    if (RatingRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s rating for:%s", isComment ? "comment" : "main", url));
                    if (RatingRule.Mandatory == true)
                        break parse;
                }
            }
            if (MaxRatingRule != null)
            {
                // Integer.valueOf accepts only an optional sign and digits, so text like "4.5" or
                // " 5" throws NumberFormatException out of Apply.
                String maxRating = CrssHtmlFilterRule.applyHtmlRule(doc, MaxRatingRule.data, " ");
                if (!maxRating.isEmpty())
                {
                    if (MaxRatingRule.htmlDecode == true)
                        result.maxRating = Integer.valueOf(StringEscapeUtils.unescapeHtml4(maxRating));
                    else
                        result.maxRating = Integer.valueOf(maxRating);
                }
                else
                {
                    if (MaxRatingRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s maxRating for:%s", isComment ? "comment" : "main", url));
                    if (MaxRatingRule.Mandatory == true)
                        break parse;
                }
            }
            if (ProfilePicRule != null)
            {
                String profilePic = CrssHtmlFilterRule.applyHtmlRule(doc, ProfilePicRule.data, " ");
                if (!profilePic.isEmpty())
                {
                    if (ProfilePicRule.htmlDecode == true)
                        result.profilePic = StringEscapeUtils.unescapeHtml4(profilePic);
                    else
                        result.profilePic = profilePic;
                }
                else
                {
                    if (ProfilePicRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s profile pic for:%s", isComment ? "comment" : "main", url));
                    if (ProfilePicRule.Mandatory == true)
                        break parse;
                }
            }
            if (UsernameRule != null)
            {
                String username = CrssHtmlFilterRule.applyHtmlRule(doc, UsernameRule.data, " ");
                if (!username.isEmpty())
                {
                    if (UsernameRule.htmlDecode == true)
                        result.username = StringEscapeUtils.unescapeHtml4(username);
                    else
                        result.username = username;
                }
                else
                {
                    if (UsernameRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s username for:%s", isComment ? "comment" : "main", url));
                    if (UsernameRule.Mandatory == true)
                        break parse;
                }
            }
            if (ContentRule != null)
            {
                String content = CrssHtmlFilterRule.applyHtmlRule(doc, ContentRule.data, " ");
                if (!content.isEmpty())
                {
                    if (ContentRule.htmlDecode == true)
                        result.content = StringEscapeUtils.unescapeHtml4(content);
                    else
                        result.content = content;
                }
                else
                {
                    if (ContentRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s content for:%s", isComment ? "comment" : "main", url));
                    // A missing optional content becomes an empty string rather than null, and the
                    // ContentMD5 keying below treats it as missing and falls back to the title.
                    if (ContentRule.Mandatory == true)
                           break parse;
                    else
                    	result.content="";
                        	
                }
            }
            if (UserLocationRule != null)
            {
                String userlocation = CrssHtmlFilterRule.applyHtmlRule(doc, UserLocationRule.data, " ");
                if (!userlocation.isEmpty())
                {
                    if (UserLocationRule.htmlDecode == true)
                        result.userLocation = StringEscapeUtils.unescapeHtml4(userlocation);
                    else
                        result.userLocation = userlocation;
                }
                else
                {
                    if (UserLocationRule.SendNotFoundError == true)
                        errors.add(String.format("[HPARSE] Couldnt find %s user location for:%s", isComment ? "comment" : "main", url));
                    if (UserLocationRule.Mandatory == true)
                        break parse;
                }
            }
            result.isComment = isComment;
                     
            // The key hashes the content, or else the title; a result with neither is discarded.
            if(typeMapping(this.DocKeyType)==HtmlDocKeyType.ContentMD5)
            {
            	if(result.content != null && !(result.content.isEmpty()))
            		{
            			result.docKey=Utility.getMD5Hash(result.content);
            			results.add(result);
            		}
            	else
            	{
            		if(result.title != null && !(result.title.isEmpty()))
            			{
            			    result.docKey=Utility.getMD5Hash(result.title);
        					results.add(result);
            			}
            	}
            	
            }
            else if(typeMapping(this.DocKeyType)==HtmlDocKeyType.postLinkMD5)
            {
            	if(result.url != null && !(result.url.isEmpty()))
            		{
            			result.docKey=Utility.getMD5Hash(result.url);
            		    results.add(result);
            		}
            	else
            	{
            		if(result.title != null && !(result.title.isEmpty()))
            			{
            				result.docKey=Utility.getMD5Hash(result.title);
	    					results.add(result);
            			}
            	}
            }
            else
            	results.add(result);
            }
           
            // Null inline rules for the nested call limit nesting to one level; the nested call
            // shares the errors list and refDate.
            if (inlineCommentRules != null)
            {
                results.addAll(inlineCommentRules.Apply(url, doc, true, errors, null,refDate));
            }
        }
        return results;
    }
    /**
     * Replaces each carriage return or line feed with a space, so a CRLF pair becomes two spaces.
     */
    String NoWSpace(String inp)
    {
        return inp.replaceAll("\\n|\\r"," ");
    }
    
    /**
     * Whole hours from startDate to endDate, negative when startDate is later. Times are first cut
     * to seconds and the division truncates toward zero, e.g. 90 minutes gives 1 and minus 90
     * minutes gives -1.
     */
    public long diffInDatesInHrs(Date startDate,Date endDate)
    {
    	long newDate = endDate.getTime()/1000;
    	long oldDate = startDate.getTime()/1000;
    	return (newDate-oldDate)/3600;
    	
    }
}
