/*
 * Holds a branding JSON document from the server and the assets it points to: a font from the
 * app's assets, and a logo and a loading image fetched from URLs. A constructor parses the text
 * and keeps its "engagement" object, then init() picks the font and starts background downloads,
 * so the bitmap getters can return null until those threads finish. Java serialization stores only
 * the hash and the raw JSON. writeObject saves the bitmaps as PNG files in the app's private
 * "data" directory, and readObject reparses the JSON, reloads those files and downloads any that
 * are missing.
 */
package com.evdedex.mobile.android.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.evdedex.mobile.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Branding implements Serializable {
    /**
     * Fixed stream version for this class; changing it makes previously stored Branding objects
     * fail to deserialize.
     */
    static final long serialVersionUID = 12121213;
    final String ENGAGEMENT_KEY = "engagement";
    final String LOGO_JSON_PATH = "logo.image.url";
    final String LOADING_IMG_JSON_PATH = "loading_screen.image.url";
    public static final String FONT_JSON_PATH = "font.family";
    /**
     * File names, not paths, inside the app's private "data" directory; writeObject and readObject
     * must use the same names so saved images are found again.
     */
    final String LOGO_IMG_FILE_NAME = "logoImg";
    final String LOADING_IMG_FILE_NAME = "loadingImg";

    /**
     * Stays empty unless the JSON parsed and its "engagement" object was found, because both
     * constructors return before assigning it on a JSONException.
     */
    String brandingHash = "";
    /**
     * Raw JSON text that is serialized; every transient field below is rebuilt from it in
     * readObject or getEngagementJson.
     */
    String brandingStr = "";
    /**
     * Transient, so this initializer does not run on deserialization; readObject resets it
     * explicitly.
     */
    transient Typeface font = Typeface.SANS_SERIF;
    transient JSONObject engagementJson = null;
    /**
     * Written by background download threads and read by callers without waiting, so it may be
     * null for some time after construction or deserialization.
     */
    transient Bitmap logoImage;
    transient Bitmap loadingImage;

    public Branding() {
    }

    /**
     * A blank argument leaves every field at its default. On a parse failure, brandingStr keeps
     * the text but the hash stays empty and engagementJson stays null.
     */
    public Branding(String brandingJson) {
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(brandingJson)) {
            brandingStr = brandingJson;
            try {
                JSONObject sdeJson = new JSONObject(brandingStr);
                // Throws JSONException when "engagement" is absent, which skips init() and the
                // hash just like malformed JSON does.
                engagementJson = sdeJson.getJSONObject(ENGAGEMENT_KEY);
                init();
            } catch (JSONException je) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Failed to build branding obj from string");
                    Logger.debugException(je);
                }
                return;
            }
            // The hash is the MD5 of the exact input string and is set only after parsing and
            // init() succeed.
            brandingHash = com.evdedex.mobile.android.service.ServiceHelper.md5(brandingJson);
        }
    }

    /**
     * The caller supplies the hash, and it is stored as given rather than computed from
     * json.toString(); a null json leaves every field at its default.
     */
    public Branding(String hash, JSONObject json) {
        if (json != null) {
            brandingStr = json.toString();
            try {
                engagementJson = json.getJSONObject(ENGAGEMENT_KEY);
                init();
            } catch (JSONException je) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Failed to build branding obj from string");
                    Logger.debugException(je);
                }
                return;
            }
            brandingHash = hash;
        }
    }

    /**
     * If the font attribute of the branding json is not empty creates the given font,
     * otherwise keeps the default font.
     * Loads the images in the background if their url attributes are not empty.
     */
    private void init() {
        // Runs only after engagementJson is assigned, since both constructors call init() after
        // the engagement lookup succeeds.
        String fontName = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(FONT_JSON_PATH, this);
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(fontName)) {
            Activity activity = com.evdedex.mobile.android.service.ApplicationLifecycleHandler.getCurrentActivity();
            try {
                // A font name of "Brand" loads "fonts/Brand.ttf"; any Throwable, including a
                // missing asset or a failure to get an activity, keeps SANS_SERIF.
                font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName + ".ttf");
            } catch (Throwable t) {
                Logger.error("Failed to find the requested branding font file in the assets/fonts folder - using default font");
                Logger.logException(t);
            }
        }
        final String logoUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOGO_JSON_PATH, this);
        final String loadingUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOADING_IMG_JSON_PATH, this);

        // Threads start only if at least one URL is non-blank; both downloads then run one after
        // the other in the same inner thread.
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(logoUrl) || !com.evdedex.mobile.android.service.ServiceHelper.isBlank(loadingUrl)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The outer thread only starts this inner thread, and the constructor returns
                    // without waiting for either of them.
                    Thread getImagesThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(logoUrl)) {
                                logoImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(logoUrl);
                            }

                            if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(loadingUrl)) {
                                loadingImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(loadingUrl);
                            }
                        }
                    });
                    getImagesThread.start();

                }
            };
            (new Thread(runnable)).start();
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug("<Branding.init> fontName: " + fontName +
                    ", logoUrl: " + logoUrl +
                    ", loadingUrl: " + loadingUrl);
        }
    }

    public String getBrandingHash() {
        return brandingHash;
    }

    /**
     * Reparses brandingStr on demand when the cached object is null, for example after a failed
     * parse. If parsing fails again, it logs and returns null; an empty brandingStr fails this
     * way.
     */
    public JSONObject getEngagementJson() {
        if (engagementJson == null) {
            try {
                JSONObject sdeJson = new JSONObject(brandingStr);
                engagementJson = sdeJson.getJSONObject(ENGAGEMENT_KEY);
            } catch (JSONException je) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Failed to build branding obj from string");
                    Logger.debugException(je);
                }
            }
        }
        return engagementJson;
    }

    public String getBrandingStr() {
        return brandingStr;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes only brandingHash, brandingStr and the non-transient constant fields; the bitmaps
        // never enter the stream and are stored as files instead.
        out.defaultWriteObject();

        String logoUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOGO_JSON_PATH, this);
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(logoUrl)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("<Branding.writeObject> Write the logo image to local storage, logoUrl: " + logoUrl);
            }
            // If the background download has not finished, the image is fetched synchronously on
            // the serializing thread before it is saved.
            if (logoImage == null) {
                logoImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(logoUrl);
            }
            if (logoImage != null) {
                writeImageToLocalStorage(logoImage, LOGO_IMG_FILE_NAME, logoUrl);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<Branding.writeObject>Show Default logo image, Failed to get Bitmap From URL " + logoUrl);
                }
            }
        }
        String loadingUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOADING_IMG_JSON_PATH, this);
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(loadingUrl)) {
            if (loadingImage == null) {
                loadingImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(loadingUrl);
            }
            if (loadingImage != null) {
                writeImageToLocalStorage(loadingImage, LOADING_IMG_FILE_NAME, loadingUrl);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<Branding.writeObject>Show Default loading image, Failed to get Bitmap From URL " + loadingUrl);
                }
            }
        }
    }

    /**
     * Creates or overwrites the named file with PNG data. Open and compress errors are logged and
     * swallowed, but an IOException from flush or close in the finally block reaches the caller.
     */
    private void writeImageToLocalStorage(Bitmap image, String path, String url) throws IOException {
        File imageFile = new File(com.evdedex.mobile.android.service.ApplicationLifecycleHandler.getAppContext().getDir("data", Context.MODE_PRIVATE), path);
        FileOutputStream imageFileOS = null;
        try {
            imageFileOS = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, imageFileOS);
        } catch (Exception e) {
            Logger.error("<Branding.writeObject> Failed to write the" + path + " image to local storage, URL: " + url);
            Logger.logException(e);
        } finally {
            if (imageFileOS != null) {
                imageFileOS.flush();
                imageFileOS.close();
            }
        }
    }

    /**
     * Restores brandingHash and brandingStr from the stream, then rebuilds every transient field.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient field initializers are skipped during deserialization, so without this line
        // the font would be null.
        font = Typeface.SANS_SERIF;
        try {
            // On failure this returns early, leaving both images null and the default font, and it
            // skips the font lookup below.
            engagementJson = new JSONObject(brandingStr).getJSONObject(ENGAGEMENT_KEY);
        } catch (JSONException e) {
            Logger.error("<Branding.readObject> Failed to read the branding json from local storage");
            Logger.logException(e);
            return;
        }
        // Uses the application context rather than the current activity, so assets and files can
        // be reached without a visible screen.
        Context activity = com.evdedex.mobile.android.service.ApplicationLifecycleHandler.getAppContext();
        final String logoUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOGO_JSON_PATH, this);
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(logoUrl)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("<Branding.readObject> Read the logo image from local storage, logoUrl: " + logoUrl);
            }
            // decodeFile yields null when the file is absent or cannot be decoded, which triggers
            // the download below.
            logoImage = BitmapFactory.decodeFile((new File(activity.getDir("data", Context.MODE_PRIVATE), LOGO_IMG_FILE_NAME)).getPath());
            // If failed to read the logo from local storage (i.e. first run), read the logo from URL and write it locally for future use
            if (logoImage == null) {
                // Same two-thread pattern as init(): the image is downloaded, saved for the next
                // run, and readObject returns without waiting.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Thread getLogoImageThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug("<Branding.readObject> Failed to read the logo image from local storage, get the logo image from Url: " + logoUrl);
                                }
                                logoImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(logoUrl);
                                if (logoImage != null) {
                                    try {
                                        writeImageToLocalStorage(logoImage, LOGO_IMG_FILE_NAME, logoUrl);
                                    } catch (IOException ie) {
                                        if (Logger.isDebugEnabled()) {
                                            Logger.debug("<Branding.readObject> Failed to write the logo image to local storage");
                                            Logger.debugException(ie);
                                        }
                                    }
                                }
                            }
                        });
                        getLogoImageThread.start();

                    }
                };
                (new Thread(runnable)).start();
            }


        }
        final String loadingUrl = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(LOADING_IMG_JSON_PATH, this);

        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(loadingUrl)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("<Branding.readObject> Read the loading image from local storage, loadingUrl: " + loadingUrl);
            }
            // Reads the file saved under LOADING_IMG_FILE_NAME by writeObject or by an earlier
            // download.
            loadingImage = BitmapFactory.decodeFile((new File(activity.getDir("data", Context.MODE_PRIVATE), LOADING_IMG_FILE_NAME)).getPath());
            if (loadingImage == null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Thread getLogoImageThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug("<Branding.readObject> Failed to read the loading image from local storage, get the loading image from Url: " + loadingUrl);
                                }
                                loadingImage = com.evdedex.mobile.android.service.ServiceHelper.getBitmapFromURL(loadingUrl);
                                if (loadingImage != null) {
                                    try {
                                        writeImageToLocalStorage(loadingImage, LOADING_IMG_FILE_NAME, loadingUrl);
                                    } catch (IOException ie) {
                                        if (Logger.isDebugEnabled()) {
                                            Logger.debug("<Branding.readObject> Failed to write the loading image to local storage");
                                            Logger.debugException(ie);
                                        }
                                    }
                                }
                            }
                        });
                        getLogoImageThread.start();

                    }
                };
                (new Thread(runnable)).start();
            }


        }
        String fontName = com.evdedex.mobile.android.service.chat.BrandingUtils.getString(FONT_JSON_PATH, this);
        if (!com.evdedex.mobile.android.service.ServiceHelper.isBlank(fontName)) {
            try {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<Branding.readObject> Read font " + fontName + " from assets/fonts");
                }
                // The font is resolved last, so a failure here cannot affect the images; any
                // Throwable keeps SANS_SERIF.
                font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName + ".ttf");
            } catch (Throwable t) {
                Logger.error("<Branding.readObject> Failed to find the requested branding font file in the assets/fonts folder - using default font");
                Logger.logException(t);
            }
        }
    }

    /**
     * Two instances are equal when their hashes match and their engagement objects compare equal;
     * brandingStr and the transient assets are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Branding)) return false;

        Branding branding = (Branding) o;

        if (brandingHash != null ? !brandingHash.equals(branding.brandingHash) : branding.brandingHash != null) return false;
        return engagementJson != null ? engagementJson.equals(branding.engagementJson) : branding.engagementJson == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects produce equal hash
        // codes.
        int result = brandingHash != null ? brandingHash.hashCode() : 0;
        result = 31 * result + (engagementJson != null ? engagementJson.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes the full JSON text, which can be long.
        return "Branding{" +
                "brandingHash='" + brandingHash + '\'' +
                ", brandingStr='" + brandingStr + '\'' +
                '}';
    }

    public Bitmap getLogoImage() {
        return logoImage;
    }


    public Bitmap getLoadingImage() {
        return loadingImage;
    }

    public Typeface getFont() {
        return font;
    }


}
