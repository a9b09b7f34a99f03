/*
 * Reads and writes the SDK's own values in the private preferences file "LPMobilePreferences", the
 * same file ChatSettingsStorage uses, each value under its own key. It also persists
 * LocalizedStrings as a Java-serialized object in the file "localizedStrings" under the app's
 * private "data" directory. Every setter opens an editor, puts its value and commits
 * synchronously. The localized strings live in two places: saveLocalizedStrings first stores their
 * hash in preferences under a key suffixed with the caller's key, then writes the object file,
 * which loadLocalizedStrings reads back. populateDeviceInfo checks only the hash, passing the
 * environment's SDK version as that key.
 */
package com.evdedex.mobile.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.LocalizedStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The services configuration that stored locally
 */
public class ServicesSharedPreferences {

	/**
	 * Get the current visitId from the shared preferences
	 */
	public static String getVisitId(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		//Default value is null pointer
		return preferences.getString("visit_id", null);
	}

	/**
	 * Save the last visitId to the shared preferences
	 */
	public static void setVisitId(Context context, String visitId) {

		if (Logger.isDebugEnabled()) {
			Logger.debug("<ServicesSharedPreferences> new visitId: " + visitId);
		}

		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("visit_id", visitId);
		// commit writes the value before returning, so a following getVisitId sees the new id.
		ed.commit();
	}

	//Package name stored in the shared preferences
	public static String getPackageName(Context context) {

		// When this returns null, populateDeviceInfo uses context.getPackageName() as the app id
		// instead.
		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		//Default value is null pointer
		return preferences.getString("package_name", null);
	}

	public static boolean isSettingsChanged(Context context) {

		//Default = false
		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("is_settings_changed", false);
	}

	public static void setSettingsChanged(Context context, boolean settingSsChanged) {

		if (Logger.isDebugEnabled()) {
			Logger.debug("<ServicesSharedPreferences> isSettingsChanged: " + settingSsChanged);
		}

		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean("is_settings_changed", settingSsChanged);
		ed.commit();
	}

	/**
	 * Base URL of the dispatch server set by the host app, e.g. "http://127.0.0.1:18089", or null
	 * to use the named hosts.
	 */
	public static String getDispatchUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		return preferences.getString("dispatch_url", null);
	}

	public static boolean isProductionEnv(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		// Defaults to true, so a device with no stored value is treated as production.
		return preferences.getBoolean("is_production_env", true);
	}

	//Return the localized hash if exist in local storage
	public static String getLocalizedHashString(Context context, String localizedStringsKey) {

		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		// The stored key is the prefix plus the caller's key, for example "localizedHashStrings_x"
		// for the key "x". Because populateDeviceInfo passes the SDK version, a hash saved under a
		// different version is not found and null is returned, which makes it reload the default
		// strings.
		return preferences.getString(String.format("localizedHashStrings_%s", localizedStringsKey),
				null);
	}

	/**
	 * Save only the last localized hash string -  shared preferences
	 */
	public static void setLocalizedHashString(Context context, String localizedHashString, String localizedStringsKey) {

		if (Logger.isDebugEnabled()) {
			Logger.debug("<ServicesSharedPreferences> new localizedHashString: " + localizedHashString);
		}

		SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		// Every earlier "localizedHashStrings_" entry is removed in the same editor as the new
		// put. After commit exactly one such key remains, even when the caller's key has changed
		// since the last save.
		for (String key : preferences.getAll().keySet()) {
			if (key.startsWith("localizedHashStrings_")) {
				ed.remove(key);
			}
		}
		ed.putString(String.format("localizedHashStrings_%s", localizedStringsKey), localizedHashString);
		ed.commit();
	}

    public static LocalizedStrings loadLocalizedStrings(Context context) {

        // This instance is only a placeholder: a successful read replaces it, and an IOException
        // (including a missing file) or a ClassNotFoundException returns null.
        LocalizedStrings localizedStrings =new LocalizedStrings();

        File settings = new File(context.getDir("data", Context.MODE_PRIVATE), "localizedStrings");

        ObjectInputStream reader = null;
        try {
            reader = new ObjectInputStream(new FileInputStream(settings));
            localizedStrings = (LocalizedStrings) reader.readObject();
            reader.close();

        } catch (IOException e) {
            Logger.error(e.toString());
            localizedStrings = null;
        } catch (ClassNotFoundException e) {
            Logger.error(e.toString());
            localizedStrings = null;
        }

        return localizedStrings;


    }

    public static void saveLocalizedStrings(Context context, LocalizedStrings localizedStrings, String localizedStringsKey) {


        // Nothing is saved, neither the hash nor the file, when the object is null, holds no
        // strings or has no hash.
        if ((localizedStrings == null) || (localizedStrings.getStringsMap().isEmpty()) || (localizedStrings.getStringHash() == null)) {
            if (Logger.isDebugEnabled()){
                Logger.debug("<saveLocalizedStringToFile> Failed to serialized LocalizedString obj to file");
            }
            return;
        }

        // Save the last shared artifacts hash string
        ServicesSharedPreferences.setLocalizedHashString(context, localizedStrings.getStringHash(), localizedStringsKey);

        // The preference hash is already updated when this file is written, and the new
        // FileOutputStream overwrites the whole file.
        File settings = new File(context.getDir("data", Context.MODE_PRIVATE), "localizedStrings");

        ObjectOutputStream writer = null;
        try {
            writer = new ObjectOutputStream(new FileOutputStream(settings));
            writer.writeObject(localizedStrings);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            Logger.error(e.toString());
        }

    }

    public static String getChatAlertParam(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
        // Defaults to an empty string, unlike the other string getters here, which default to
        // null.
        return preferences.getString("chat_alert_param", "");
    }

    public static void setChatAlertParam(Context context, String chatAlertParam) {

        if (Logger.isDebugEnabled()){
            Logger.debug("<ServicesSharedPreferences> new webview url: " + chatAlertParam );
        }

        SharedPreferences preferences = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("chat_alert_param", chatAlertParam);
        ed.commit();

    }

}
