package com.evdedex.mobile.android.service.chat;

import android.content.Context;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.LocalizedStrings;
import com.evdedex.mobile.android.resources.EmptyStub;
import com.evdedex.mobile.android.service.ServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handle the localized strings in the application
 *
 */
public class LocalizedStringsHandler
{
	 /**
     * Get the string by text key
     * @param key
     * @return The localized string from the strings file
     */
    public static String getString(String key) {
        // check if the map was initialized
        if(ChatServiceHolder.getInstance().getChatService(null) == null){
            Logger.error("<LocalizedStrings> Failed to find the string message: " + key + ", chat service not initialized");
            return "";
        }
        LocalizedStrings strings = ChatServiceHolder.getInstance().getChatService(null).getLocalizedStrings();
        
        // Missing strings or a missing key give an empty string, so callers always get non-null
        // text.
        if(strings == null || strings.getStringsMap() == null){
            Logger.error("<LocalizedStrings> Failed to find the string message: " + key + ", LocalizedString obj not initialized");
            return "";
        }

        String value = strings.getStringsMap().get(key);
        if(value == null){
            Logger.error("<LocalizedStrings> Failed to find the string message: " + key);
            return "";
        }

        return value;
    }
    
    /**
     * read default localized strings from assets file and set the default strings object
     * localized strings file is in json format
     * @param context
     */
    public static LocalizedStrings loadLocalizedStrings(Context context)
    {
    	// Always returned, never null. On read, parse or empty-file failure it has no strings map,
    	// language or hash.
    	LocalizedStrings localStrings = new LocalizedStrings();

        try
        {
            // read localized strings file content
            InputStream is = null;
            try
            {
                is = context.getAssets().open("Localizable.strings");
            }
            catch(FileNotFoundException e)
            {
                is = EmptyStub.class.getResourceAsStream("Localizable.strings");
            }

            // Read the whole stream until its end.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }

            is.close();

            String resultStr = new String(bos.toByteArray(), "UTF-8");

            JSONObject localizedJson = new JSONObject(resultStr);

            if(Logger.isDebugEnabled()){ Logger.debug(localizedJson.toString()); }

            // build the localized strings object
            Map<String, String> modifiedStrings = new HashMap<String, String>();
            Iterator<String> iter = localizedJson.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                // getString also accepts non-string JSON values and stores them as text.
                String value = localizedJson.getString(key);
                modifiedStrings.put(key, value);
            }

            if(!modifiedStrings.isEmpty())
            {
            	localStrings.setStringsMap(modifiedStrings);
            	// The language is always set to "en" for these strings.
            	localStrings.setLang("en");
            	LocalizedStringsHandler.calculateStringsHash(localStrings);
            }
            else
            {
                Logger.error("<LocalizedStringsHandler.buildDefaultLocalizedStrings> Failed to build the default localized strings from file - file is empty...");
            }
        }
        catch(IOException e)
        {
            Logger.error("<LocalizedStringsHandler.buildDefaultLocalizedStrings> Failed to build the default localized strings from file");
            Logger.logException(e);
        }
        catch (JSONException e)
        {
            Logger.error("<LocalizedStringsHandler.buildDefaultLocalizedStrings> Failed to build the default localized strings from file");
            Logger.logException(e);
        }

        return localStrings;
	}
	

	/**
	 * Does nothing for a null or empty map.
	 */
	public static void calculateStringsHash(LocalizedStrings strings) 
	{
		Map<String, String> stringsMap = strings.getStringsMap();		
		// validate the strings map obj
		if(stringsMap != null && !stringsMap.isEmpty())
		{
			StringBuilder sb = new StringBuilder(1000);  
			
			// sort the keys so the hash does not depend on the map order
			ArrayList<String> objectArray = new ArrayList<String>(strings.getStringsMap().keySet());
			Collections.sort(objectArray);
			
			// Only values are hashed, in key order. Example: {"b":"x","a":"y"} gives md5("yx").
			for(String key : objectArray)
			{
				// Add the value of this key to the builder
				String value = strings.getStringsMap().get(key);
				sb.append(value);
			}
			
			strings.setStringHash(ServiceHelper.md5(sb.toString()));
			
			if(Logger.isDebugEnabled()){ Logger.debug("<LocalizedStringsHandler.calculateLocalizedStringsHash>Calculated HashString: " + strings.getStringHash() + ", From String:\n" + sb); }
		}		
	}
}
