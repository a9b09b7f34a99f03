/*
 * Converts dates to and from the UTC ISO-8601 text form that has millisecond precision, and parses
 * dates given in any caller-supplied pattern. One shared SimpleDateFormat handles the UTC form,
 * and a fresh formatter is built for each call that takes a custom pattern. now() lets a caller
 * substitute a fixed clock.
 */
package com.renratro.android.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * SimpleDateFormat holds mutable parsing state, so every use of this shared instance goes
	 * through a synchronized method.
	 */
	private static final SimpleDateFormat ISO_FORMAT;
	
	static {
		ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
										  Locale.US);
		ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}	
		
    /**
     * When non-null, now() returns this same instance instead of the current time.
     */
    public static Date overrideNow;
    
    //----------------
    // UTC helpers
    //----------------
    
    /**
     * Cuts any fraction digits beyond milliseconds and ends the string with "Z".
     */
    private static String truncateMillis(String dateString) {
        try {
            // A standard value is 23 characters plus "Z", so it is left as is. A value with six
            // fraction digits plus "Z" (27 characters) is cut back to 23 characters and gets a new
            // "Z", which makes it parseable.
            if (dateString != null && dateString.length() > 23)
                dateString = dateString.substring(0, 23)+"Z";
        } catch (Exception e) { }
        return dateString;
    }
    
	public static synchronized String formatUtc(Date date) {
		return ISO_FORMAT.format(date);		
	}
	
	public static synchronized Date parseUtc(String dateString){
        Date parsedDate = null;
		// Returns null for null input and for text that cannot be parsed.
		if(dateString != null){
			 try {
                dateString = truncateMillis(dateString);
                parsedDate = ISO_FORMAT.parse(dateString);
            } catch (ParseException e) {}				
		}
		return parsedDate;
	}
	
	public static Date now() {
	    return overrideNow != null ? overrideNow : new Date();
	}
	
	/**
	 * Reformats date in arbitrary format to UTC date string.
	 * Returns the input unchanged if it cannot be parsed.
	 */
	public static String reformatToUtc(String dateString, String formatString) {
	    if (dateString == null || formatString == null)
	        return null;
	    try {
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            Date date = format.parse(dateString);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        } catch (Exception e) {
            return dateString;
        }
	}
	
	/**
	 * Parses date in arbitrary format and returns milliseconds for Date.
	 */
	public static long parseToMillis(String dateString, String formatString) {
	    // 0 means null input or a parse failure, and it cannot be told apart from the epoch.
	    // Parsing uses the default time zone.
	    long millis = 0;
	    if (dateString == null || formatString == null)
            return millis;
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            Date date = format.parse(dateString);
            millis = date.getTime();
        } catch (Exception e) {}
        return millis;
	}
}
