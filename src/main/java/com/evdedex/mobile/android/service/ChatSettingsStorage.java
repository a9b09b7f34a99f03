/*
 * Persists the chat button and welcome settings of an AppSettings in the private preferences file
 * "LPMobilePreferences". Branding is kept apart, as a Java-serialized object in the file
 * "branding" under the app's private "data" directory. loadChatSettings reads the preferences back
 * with defaults and then pulls Branding from that file. saveChatSettings writes only the
 * preferences, so Branding reaches disk only through saveBrandingToFile.
 */
package com.evdedex.mobile.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.AppSettings;
import com.evdedex.mobile.android.model.Branding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ChatSettingsStorage {

	/**
	 * Each getter falls back to a default when its key is absent: the AppSettings defaults for the
	 * button strings, 0 for visibility, and null for welcome text and chat title.
	 */
	public static void loadChatSettings(Context context, AppSettings settings) {

		SharedPreferences prefs = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		settings.setButtonText(prefs.getString("buttonText", AppSettings.defaultButtonText));

		settings.setButtonTextColor(prefs.getString("buttonTextColor",
				AppSettings.defaultButtonTextColor));

		settings.setButtonTint(prefs.getString("buttonTint",
				AppSettings.defaultButtonTint));

		// The key is spelled "buttonVisiblity" here and in saveChatSettings, and the two must
		// match for the stored value to be read back.
		settings.setButtonVisibility(prefs.getInt("buttonVisiblity", 0));

		settings.setWelcomeText(prefs.getString("welcomeText", null));

		// The chat title is kept under the key "visitorId", the same key saveChatSettings writes
		// it to.
		settings.setChatTitle(prefs.getString("visitorId", null));

        // loadBrandingFromFile returns null when the file is missing or cannot be deserialized, so
        // setBranding can receive null here.
        settings.setBranding(loadBrandingFromFile(context));

	}

	public static void saveChatSettings(Context context, AppSettings settings) {

		SharedPreferences prefs = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("buttonText", settings.getButtonText());
		edit.putString("buttonTextColor", settings.getButtonTextColor());

		edit.putString("buttonTint", settings.getButtonTint());

		edit.putInt("buttonVisiblity", settings.getButtonVisibility());

		edit.putString("welcomeText", settings.getWelcomeText());

		// Also records the save time in epoch milliseconds under "lastSaved", which
		// loadChatSettings does not read.
		edit.putLong("lastSaved", System.currentTimeMillis());
		edit.putString("visitorId", settings.getChatTitle());

		// commit writes synchronously, so all the values above are stored together when this
		// method returns.
		edit.commit();
	}

	// Save the time the view was last used
	public static void markLastUsed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("LPMobilePreferences", Context.MODE_PRIVATE);

		prefs.edit().putFloat("lastUsed", System.currentTimeMillis()).commit();
	}

    // Save Branding Obj to file
    public static void saveBrandingToFile(Context context, Branding branding ) {

        // Nothing is written unless the branding and both its string and hash are present and
        // non-blank, so any earlier file stays as it was.
        if (branding == null || ServiceHelper.isBlank(branding.getBrandingStr()) || ServiceHelper.isBlank(branding.getBrandingHash())) {
            if (Logger.isDebugEnabled()){
                Logger.debug("<saveBrandingToFile> Failed to serialized Branding obj to file");
            }
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("<saveBrandingToFile> Start serialize new Branding obj to file");
        }

        // This is the same path loadBrandingFromFile reads, and the new FileOutputStream replaces
        // its earlier content.
        File settings = new File(context.getDir("data", Context.MODE_PRIVATE), "branding");

        ObjectOutputStream writer = null;
        try {
            writer = new ObjectOutputStream(new FileOutputStream(settings));
            writer.writeObject(branding);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Logger.error(e.toString());
        }

    }

    // Load Branding from file
    public static Branding loadBrandingFromFile(Context context) {

        // This instance is only a placeholder: a successful read replaces it and any failure sets
        // null, so callers get either the stored Branding or null.
        Branding branding = new Branding();

        File settings = new File(context.getDir("data", Context.MODE_PRIVATE), "branding");

        ObjectInputStream reader = null;
        try {
            reader = new ObjectInputStream(new FileInputStream(settings));
            branding = (Branding) reader.readObject();
            reader.close();

        } catch (IOException e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(e.toString());
            }
            branding = null;
        } catch (ClassNotFoundException e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(e.toString());
            }
            branding = null;
        }

        return branding;
    }
}
