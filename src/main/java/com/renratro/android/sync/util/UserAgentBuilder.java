/*
 * Assembles the User-Agent string from the device type, app version, OS release, manufacturer and
 * model. buildUserAgent appends the pieces in a fixed order, using getAppVersionName for the
 * package version and capitalizeFirst for the manufacturer name.
 */
package com.renratro.android.sync.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.util.util.DeviceUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class UserAgentBuilder {
    private static final Logger logger = LoggerFactory.a(UserAgentBuilder.class);
    
    /**
     * Builds the User Agent string.  The format of the String is:
     *
     * MPP_[AndroidTablet or AndroidPhone]/[App Version][_Carrier Name] (OSName Android; OSVersion [OS Version]; OSManufacturer Google; HardwareManufacturer [Hardware Manufacturer]; HardwareModel [Hardware Model])
     *
     * @param context the current context
     * @return The formatted User Agent
     */
    public static String buildUserAgent(Context context) {
    	// Any device that DeviceUtils treats as a non-phone is labelled AndroidTablet.
    	boolean isTablet = DeviceUtils.isNonPhoneDevice( context );
    	
        StringBuilder userAgent = new StringBuilder();
        	
    	userAgent.append( "MPP" );
        userAgent.append( "_" );
        
        if ( isTablet ) {
        	userAgent.append( "AndroidTablet" );
        } else {
        	userAgent.append( "AndroidPhone" );
        }
        
        String appVersion = getAppVersionName(context);
        // When the version lookup fails, the whole slash-version segment and its trailing space
        // are skipped. The string then runs straight from the device label into the parenthesis,
        // as in MPP_AndroidPhone(OSName Android; and so on.
        if(appVersion != null) {
            userAgent.append("/");
            userAgent.append(appVersion);
            // A carrier, when present, is joined to the version with an underscore. Otherwise only
            // a space separates the version from the parenthesis.
            String carrier = getCarrierName(context);
            if(carrier != null) {
                userAgent.append( "_" ).append(carrier).append( " " );
            } else {
                userAgent.append( " " );
            }
        }
        userAgent.append( "(" );
        userAgent.append( "OSName " ).append( "Android" ).append( "; " );
        String androidOsVersion = android.os.Build.VERSION.RELEASE;
        userAgent.append( "OSVersion " ).append( androidOsVersion ).append( "; " );
        if ( "Google" != null ) {
        	userAgent.append( "OSManufacturer " ).append( "Google" ).append( "; " );
        }
        String manufacturer = capitalizeFirst( android.os.Build.MANUFACTURER ); // Capitalizing first letter like the other fields
        if ( manufacturer != null ) {
        	userAgent.append( "HardwareManufacturer " ).append( manufacturer ).append( "; " );
        }
        
        String deviceName = android.os.Build.MODEL;
        if ( deviceName != null ) {
        	userAgent.append( "HardwareModel " ).append( deviceName );
        }
        userAgent.append( ")" );

        logger.a("UserAgent String %s", userAgent);
        return userAgent.toString();
    }

    private static String getAppVersionName(Context context) {
        String appVersion = null;
        try {
            // versionName comes from the app's own package info; a NameNotFoundException leaves it
            // null.
            appVersion = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            logger.c("Unable to find application version %S", nnfe);
        }
        return appVersion;
    }

    private static String getCarrierName(Context context) {
        return null;
    }

    /**
     * Null or empty input yields an empty string, not null. Only the first character is
     * upper-cased, so maker becomes Maker and the rest of the string is left as it is.
     */
    private static String capitalizeFirst( String string ) {
    	   	
    	if ( string == null || string.length() == 0 ) {
    		return "";
    	} else {
    		char c = string.charAt(0);
    	  
	    	if ( !Character.isUpperCase( c ) )      
	    		c = Character.toUpperCase( c );
	    	
	    	return c+string.substring(1);
    	}
    }
  	
}
