package com.evdedex.mobile.android.service.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Branding;
import com.evdedex.mobile.android.resources.EmptyStub;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.ChatSettingsStorage;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.visit.VisitService;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static caches for the branding font, logo and loading image. Once a cached value is
 * non-null it is never reloaded, even if the branding changes later.
 */
public class BrandingUtils {
	
	private static Typeface font;
	
	private static Bitmap logoImage;

	private static Bitmap loadingImage;

	private static Branding branding = null;
	
	
	
	public static String getString(String s){
		return getString(s, getBranding());
	}

	/**
	 * Get the requested field from the JSONObject, and return its content as String object.<br>
	 * Example how to get nested engagement attribute:<br>
	 * 1. {"accountInfo":{"manBtnText":"lpMobileManualBtnIphone ","autoBtnText":"lpMobileAutomaticBtnIphone"}}<br>
	 * 2. to get the attribute manBtnText you should call getString("accountInfo.manBtnText", branding);<br>
	 * 
	 * @param field the dot-separated branding field path
	 * @param branding the branding whose engagement JSON contains the entries
	 * @return the field value, or an empty string if it was not found
	 */
	public static String getString(String field, Branding branding) {
		JSONObject jsonObjectInner = null;
		String result = "";

		if(branding != null){
			JSONObject jsonObject = branding.getEngagementJson();
			if(jsonObject != null){

				// The path is split on literal dots. For example, "accountInfo.manBtnText" gives
				// ["accountInfo", "manBtnText"]: the first segment must name an object, and only
				// the last segment is read as a string. A path without a dot never enters the
				// loop, so it returns "".
				String segments[] = field.split("\\.");
				try{
					jsonObjectInner = jsonObject.getJSONObject(segments[0]);

					for ( int i = 1; i< segments.length; i++){
						if ((i + 1) == segments.length){
							// Only the final segment is read as a value; each earlier segment
							// descends one object level.
							result = jsonObjectInner.getString(segments[i]); 
						}else{
							jsonObjectInner = jsonObjectInner.getJSONObject(segments[i]);
						}
					}
				}catch (JSONException e){
					Logger.info("<BrandingHandler> Failed to find the field: " + field);
					if(Logger.isDebugEnabled()){Logger.debugException(e);}
				}
			} else{
				Logger.info("<BrandingHandler> Failed to find the engagement branding, Branding obj not initialized - use default settings");
			}
		}else{
			Logger.info("<BrandingHandler> Failed to find the engagement branding, Branding obj not initialized - use default settings");
		}

		return result;
	}


	/**
	 * Get the requested field from the current branding's JSONObject, and return its content as int.<br>
	 * Example how to get nested engagement attribute:<br>
	 * 1. {"accountInfo":{"manBtnText":"lpMobileManualBtnIphone ","autoBtnText":"lpMobileAutomaticBtnIphone"}}<br>
	 * 2. nested attributes are addressed by a dot-separated path, e.g. "accountInfo.manBtnText"<br>
	 * 
	 * @param s the dot-separated branding field path
	 * @return the field value, or -1 if it was not found
	 */
	public static int getInt(String s) {
		JSONObject jsonObjectInner = null;
		// -1 marks "not found", so a stored value of -1 looks the same as a missing field.
		int result = -1;
		Branding branding = getBranding();

		if(branding != null){
			JSONObject jsonObject = branding.getEngagementJson();
			if(jsonObject != null){
				// Same path rules as getString; a single segment with no dot returns -1.
				String segments[] = s.split("\\.");
				try{
					jsonObjectInner = jsonObject.getJSONObject(segments[0]);

					for ( int i = 1; i< segments.length; i++){
						if ((i + 1) == segments.length){
							result = jsonObjectInner.getInt(segments[i]); 
						}else{
							jsonObjectInner = jsonObjectInner.getJSONObject(segments[i]);
						}
					}
				}catch (JSONException e){
					Logger.info("<BrandingHandler> Failed to find the field: " + s);
					if(Logger.isDebugEnabled()){Logger.debugException(e);}
				}

			} else{
				Logger.info("<BrandingHandler> Failed to find the engagement branding, Branding obj not initialized - use default settings");
			}
		}else{
			Logger.info("<BrandingHandler> Failed to find the engagement branding, Branding obj not initialized - use default settings");
		}

		return result;
	}

	public static float getFloat(String s){
		String tmp = getString(s);
		float f = -1f;
		// A blank or missing value gives -1f. A non-numeric string makes Float.valueOf throw
		// NumberFormatException, which reaches the caller.
		if (!ServiceHelper.isBlank(tmp)){
			f = Float.valueOf(tmp).floatValue();  
		}
		return f;
	}
	
	/**
	 * The host application's assets file takes precedence over the resource bundled next to
	 * EmptyStub. Returns null when neither can be read.
	 */
	public static Branding loadBranding(Context context) {
		try{
			InputStream is = null;
			
			//use the branding settings file from the application assets if present, else the bundled one
			try{
				is = context.getAssets().open("Branding.settings");				
			}catch(FileNotFoundException fe){
				is = EmptyStub.class.getResourceAsStream("Branding.settings");
			}
			
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            is.close(); 
			
            String b = new String(bos.toByteArray(), "UTF-8");
            if(Logger.isDebugEnabled()){Logger.debug(b);}
            
            return new Branding(b);
            
		}catch(IOException e){
			if(Logger.isDebugEnabled()){
				Logger.debug("<BrandingHandler.buildDefaultBranding> Failed to build the default branding from file");
				Logger.debug(e.toString());
			}
		}
		return null;
	}

	/**
	 * @return font for the application; when no branding is set, the stored branding settings are used
	 */
	public static Typeface getFont(){
		// The lookup is retried on every call while the branding returns a null font.
		if (font == null){
			Context context;
			Branding branding = getBranding();

			// Without a current branding, the stored settings are loaded using the current
			// activity as the context.
			if (branding == null){
				context = ApplicationLifecycleHandler.getCurrentActivity();
				branding = ChatSettingsStorage.loadBrandingFromFile(context);
			}
			font = branding.getFont();
		}
		return font;
	}
	
	/**
	 * @return logo bitmap for the application
	 */
	public static Bitmap getLogoImage(){
		if (logoImage == null){
			Context context;
			Branding branding = getBranding();
			
			if (branding == null){
				context = ApplicationLifecycleHandler.getCurrentActivity();
				branding = ChatSettingsStorage.loadBrandingFromFile(context);
			}
			logoImage = branding.getLogoImage();
		}
		return logoImage;
	}
	
	/**
	 * @return loading bitmap for the application
	 */
	public static Bitmap getLoadingImage(){
		if (loadingImage == null){
			Context context;
			Branding branding = getBranding();
			
			if (branding == null){
				context = ApplicationLifecycleHandler.getCurrentActivity();
				branding = ChatSettingsStorage.loadBrandingFromFile(context);
			}
			loadingImage = branding.getLoadingImage();
		}
		return loadingImage;
	}
	
	/**
	 * Warms all three caches; each getter does nothing further once its value is cached.
	 */
	public static void preloadImages(){
		if (logoImage == null){
			getLogoImage();
		}
		if (loadingImage == null){
			getLoadingImage();
		}
		if (font == null){
			getFont();
		}
	}
	

	public static Branding getBranding() {
		// The static field wins when set; otherwise the branding comes from the visit service's
		// app settings on each call.
		return branding != null ? branding : VisitService.getAppSettings().getBranding();
	}
   

}
