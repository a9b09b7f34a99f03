package com.evdedex.mobile.android.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;
import android.view.accessibility.AccessibilityManager;

import com.evdedex.mobile.android.ChatController;
import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.AppSettings;
import com.evdedex.mobile.android.model.Branding;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.model.LocalizedStrings;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.service.visit.TabOverlayHandler;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;
import com.evdedex.mobile.android.ui.chat.PlusMenuFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Service Helper
 */
public class ServiceHelper {

	// current activity.
	public static void setCurrentActivity(Activity act) {

        // Minimum Version support 14 - ICE_CREAM_SANDWICH
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 nothing else runs, including sendForcedLaunch.
            Logger.error("<EvdeDex.setCurrentActivity> This version is not supported by the LPMobile - version: " +
                    Build.VERSION.SDK_INT);
            return;
        }

		Logger.info("<EvdeDex.setCurrentActivity> Set current activity to: " + act.getClass() + ", getAutoRestartChatActivity: " + StateHandler.getSessionFlag());

		// get Visit Storage , it can be null
		TabOverlayHandler tabHandler = VisitService.getVisitStorage();

		// For the chat screen itself, only the shown flag and the tab are updated. The early
		// return also skips sendForcedLaunch.
		if (isChatMainActivity(act)) {
			if (Logger.isDebugEnabled()) {
				Logger.debug("<EvdeDex.setCurrentActivity> This is chat main \\ alert overlay activity - Ignore");
			}
            //Mark that chat windows is shown
			StateHandler.setWindowShown(true);

			//try to handle tab - in case tab is already shown
			if (tabHandler != null) {
				tabHandler.handleTab();
			}

			return;
		}

		if (StateHandler.getSessionFlag()) {

			if (Logger.isDebugEnabled()) {
				Logger.debug("<EvdeDex.setCurrentActivity> Open Chat Window with state: " + StateHandler.getChatLifeCycle());
			}

			// The flag is cleared before the chat starts, so the next activity change does not
			// start it again.
			StateHandler.setSessionFlag(false);

            StateHandler.setWindowShown(true);

			ChatServiceHolder.getInstance().getChatService(act).resumeChatSession();

		} else {
			if (tabHandler != null) {

				//if there is no network, we should be able to display tab, otherwise check if we had active chat
				if (!StateHandler.getNetworkAvailable() || ChatController.isChatActive()) {
					if (Logger.isDebugEnabled()) {
						Logger.debug("<EvdeDex.setCurrentActivity> Just handle tab ");
					}
					tabHandler.handleTab();
				}
			}
		}

		VisitService.sendForcedLaunch();
	}

	// current activity is chat main
	public static boolean isChatMainActivity(Activity act) {
		return act instanceof ChatMainActivity;
	}

    // API is Supported - min SDK Version: ICE_CREAM_SANDWICH
	public static boolean isVersionSupported(Resources resources) {
		// The resources argument is not read; only the platform API level decides.
		boolean supported = true;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			Logger.error("This version is not supported by the LPMobile - version: " + Build.VERSION.SDK_INT);

			supported = false;
		}

		return supported;
	}

	// the hashed string for md5 using
	public static String md5(String s) {

		String hash = "";

		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. A null input throws here rather than
			// being caught.
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF keeps negative bytes from sign-extending: byte -1 would give
				// "ffffffff" instead of "ff".
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Each byte is padded to two hex digits, e.g. 0x0A becomes "0a", so the result is
				// always 32 characters.
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			hash = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns an empty string if MD5 is unavailable.
		return hash;
	}

	// we are checking blank string, empty string etc.
	public static boolean isBlank(String s) {
		// True for null, "" and whitespace-only strings such as "  ".
		return (s == null || s.trim().isEmpty());
	}

	// accessibility is on
	public static boolean isAccessibilityTouchEnabled() {

		boolean enabled = false;

        // Returns false when there is no current activity.
        Activity currentActivity = ApplicationLifecycleHandler.getCurrentActivity();
        if (currentActivity!=null) {
            AccessibilityManager am =
                    (AccessibilityManager) currentActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);

            boolean isAccessibilityEnabled = am.isEnabled();
            boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
            // Both accessibility and explore-by-touch must be on.
            enabled = isAccessibilityEnabled && isExploreByTouchEnabled;
        }

		return enabled;
	}

	/**
	 * Returns null for a blank source, on any IOException, or when the downloaded data cannot be
	 * decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {

        Bitmap bitmap = null;

		try {
            //If photoUrl is set update the IMG
            if (!isBlank(src)) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<Branding.getBitmapFromURL>Load custom image from the following URL: " + src);
                }

                URL url = new URL(src);
                URLConnection connection = url.openConnection();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            }
		} catch (IOException e) {
            Logger.error("<Branding.getBitmapFromURL> Failed to load the custom image from the following URL: " + src);
			Logger.logException(e);
		}

		return bitmap;
	}

	/**
	 * Populate device info - platform, app id, device id, localized strings hash,
	 * branding hash and time zone offset
     */
	public static void populateDeviceInfo(Context context, Environment environment, AppSettings appSettings) {

		//Use device type
		environment.setPlatform("Android");

		//Use the stored package name as app id, if any
		String appPackageName = ServicesSharedPreferences.getPackageName(context);
		// A stored package name takes precedence over the real one.
		if (appPackageName != null) {
			environment.setAppId(appPackageName);
		} else {
			// Otherwise use the context package name
			environment.setAppId(context.getPackageName());
		}

		// ANDROID_ID is the unique device Id
		environment.setDeviceId(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));

		//Try to get Localized hash from shared preferences
		String localizedHashString = ServicesSharedPreferences.getLocalizedHashString(context, environment.getSdkVersion());
		// The stored hash is looked up per SDK version. After the SDK version changes, the bundled
		// defaults are loaded and set on appSettings.
		if (localizedHashString == null || localizedHashString.isEmpty()) {
			if (Logger.isDebugEnabled()) {
				Logger.debug("Localized string not exist in local storage - calculate the default from static file");
			}
			//Load Localized string
			LocalizedStrings localizedStrings = LocalizedStringsHandler.loadLocalizedStrings(context);
			appSettings.setLocalizedStrings(localizedStrings);
			localizedHashString = localizedStrings.getStringHash();
		}

		environment.setLocalizedHashStr(localizedHashString);

		//Try to get branding hash from the stored branding
        String brandingHashString = null;
        Branding branding = appSettings.getBranding();
        if (branding!= null) {
            brandingHashString = branding.getBrandingHash();
        }

		//if not exist load the default branding
		if ( brandingHashString == null || brandingHashString.isEmpty()) {
			if (Logger.isDebugEnabled()) {
				Logger.debug("Branding settings not exist in local storage - calculate the default from static file");
			}
			// The bundled branding is applied to appSettings as well as used for its hash.
			Branding config =BrandingUtils.loadBranding(context);
            appSettings.setBranding(config);
            brandingHashString = config.getBrandingHash();
		}

		environment.setBrandingHashStr(brandingHashString);

		//Calculate Offset
		environment.setTzOffset(String.valueOf(TimeZone.getDefault().getOffset(new Date().getTime()) / 1000));

	}

	/**
	 * Send an event to the chat service
	 */
	public static void onEvent(String eventMapKey) {
		onEventWithParams(eventMapKey, null);
	}

	/**
	 * Send an event with remarks to the chat service
	 */
	public static void onEventWithParams(String eventMapKey, Map<String, Object> remarks) {
		Logger.info("<onEvent> " + eventMapKey);
        VisitController serviceHandle = ChatServiceHolder.getInstance().getServiceHandle();
        if ( serviceHandle != null) {
            // Without a service handle the event is only logged and then dropped.
            serviceHandle.sendEvent(eventMapKey, remarks);
        }

	}

	/**
	 * Load the image behind the given uri into a bitmap, rotated by its exif orientation
	 * @return Bitmap
     */
	public static Bitmap getBitmapFromUri(Uri currentPhotoUri, int photoViewWidth, int photoViewHeight) {
		Bitmap imageBitmap = null;
		float exifPhotoRotation = 0;
		try {
			if (currentPhotoUri!=null) {
				exifPhotoRotation = getExifRotation(currentPhotoUri);
				imageBitmap = decodeBitmapFromUri(currentPhotoUri, photoViewWidth, photoViewHeight);
			}
		} catch (IOException e) {
			Logger.error("<ServiceHelper.getBitmapFromFile> Failed to get the photo for currentPhotoUri = " + currentPhotoUri);
			Logger.logException(e);
		}
		if (imageBitmap == null) {
			if (Logger.isDebugEnabled()) {
				Logger.debug("<ServiceHelper.getBitmapFromFile> Failed to get the bitmap form currentPhotoUri = " + currentPhotoUri);
			}
			return null;
		} else {
			if (exifPhotoRotation != 0)  {
				imageBitmap = rotateBitmap(imageBitmap, exifPhotoRotation);
			}
			return imageBitmap;
		}

	}

	/**
	 * Load the image file at the given path into a bitmap, rotated by its exif orientation
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromFile(String currentPhotoPath, int photoViewWidth, int photoViewHeight) {
		Bitmap imageBitmap = null;
		float exifPhotoRotation = 0;
		if (!isBlank(currentPhotoPath)) {
			exifPhotoRotation = getExifRotation(currentPhotoPath);
			File imageFile = new File(currentPhotoPath);
			if (imageFile.exists()) {
				imageBitmap = decodeBitmapFromFile(imageFile.getPath(), photoViewWidth, photoViewHeight);
			}
		}
		if (imageBitmap == null) {
			Logger.info("<ServiceHelper.getBitmapFromFile> Failed to get the file path for the photo, currentPhotoPath=" + currentPhotoPath);

			return null;
		} else {
			//Rotate the image by direction
			if ( exifPhotoRotation != 0 ) {
				imageBitmap = rotateBitmap(imageBitmap, exifPhotoRotation);
			}
			return imageBitmap;
		}

	}

	/**
	 * Get Exif Rotation for the file behind the given uri.
	 */
	private static float getExifRotation(Uri photoUri) {
		String photoPath = photoUri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equals(photoUri.getScheme())) {
			try {
				photoPath = getRealPathFromUri(ApplicationLifecycleHandler.getCurrentActivity(), photoUri);
			} catch (RuntimeException e) {
				photoPath = null;
			}
		}
		return isBlank(photoPath) ? 0 : getExifRotation(photoPath);
	}

	/**
	 * Get Exif Rotation (PORTRAIT, LANDSCAPE,PORTRAIT_REVERSED ,LANDSCAPE_REVERSED).
	 *
	 * @param photoPath Path to file.
	 * @return rotate for the image to bring it to the right position
	 */
	private static float getExifRotation(String photoPath) {
			float rotate = 0;
			try
			{
				ExifInterface exif = new ExifInterface(photoPath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
					case ExifInterface.ORIENTATION_NORMAL:
						rotate = 0;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					default:
						rotate = 0;
						break;
				}
			}
			catch (IOException e) {
				//There is no need to get the rotation
			}


		return rotate;

	}

	/**
	 * Rotate the image by provided direction
     */
	public static Bitmap rotateBitmap(Bitmap myImg, float rotate) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		// Returns a bitmap sized to the rotated bounds, so 90 and 270 swap width and height.
		// Filtering smooths the resampled pixels.
		return Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
	}

    /**
     * Use ContentResolver in current activity for support more types of URI
     * @throws IOException
     */
    private static Bitmap decodeBitmapFromUri(Uri selectedImage,int photoViewWidth, int photoViewHeight) throws IOException {

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels, so the sample size
        // can be chosen before the full decode.
        o.inJustDecodeBounds = true;
        AssetFileDescriptor fileDescriptor = ApplicationLifecycleHandler.getCurrentActivity().getContentResolver().openAssetFileDescriptor( selectedImage, "r");
        BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, o);


        // Calculate inSampleSize
        o.inSampleSize = calculateInSampleSize(o, photoViewWidth, photoViewHeight);
            // Decode bitmap with inSampleSize set
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, o);
        fileDescriptor.close();

        return bitmap;
    }

    /**
     * Decode the file at the given path to a bitmap, scaled down to fit the requested size
     * @return decodeBitmap
     */
	private static Bitmap decodeBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Same two-pass decode as decodeBitmapFromUri: dimensions first, then pixels at the chosen
		// sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

    /**
     * Calculate the Sample size that we can fit our photo into
     * @param options - photo options height and with
     */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	// get real path with context and uri
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			// Throws if the query result has no DATA column.
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// delete the temporary photo directory
	public static boolean clearTempFiles()  {
		return deleteRecursive(new File(PlusMenuFragment.photoDirectory));
	}

	// delete all the files in directory
	public static boolean deleteRecursive(File dirFile) {
        boolean success;
        success = false;

		// Returns false for a path that does not exist.
		if (dirFile.exists()) {
			if (dirFile.isDirectory()) {
				String[] children = dirFile.list();
				for (int i = 0; i < children.length; i++) {
					// Children are removed first because a non-empty directory cannot be deleted.
					// The first failure stops the walk and leaves the remaining entries.
					if (!deleteRecursive(new File(dirFile, children[i]))) {
						return success;
					}
				}
			}

			success = dirFile.delete();
		}

		return success;

	}

    // screen orientation matching the current display rotation
    public static int getDisplayOrientation(Activity activity) {

        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;

        // Portrait with rotation 0 or 270 stays portrait, and 90 or 180 gives reverse portrait.
        // Landscape with 0 or 90 stays landscape, and 180 or 270 gives reverse. Any other
        // orientation gives unspecified.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (displayRotation != Surface.ROTATION_0 && displayRotation != Surface.ROTATION_270) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = (displayRotation != Surface.ROTATION_0 && displayRotation != Surface.ROTATION_90)
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        return screenOrientation;
    }
}
