/*
 * Models which data kinds auto sync covers. Each constant carries the text that appears in text
 * messages. Values are built from constant names, message text or checkboxes, and the predicates
 * decide which sync tasks run.
 */
package com.renratro.android.util.enums;

public enum AutoSyncFileTypes {
	
	CONTACTS_IMAGES_VIDEOS("contacts, pictures, videos"),
	CONTACTS_IMAGES("contacts, pictures"),
	CONTACTS_VIDEOS("contacts, videos"),
	IMAGES_VIDEOS("pictures, videos"),
	CONTACTS("contacts"),
	IMAGES("pictures"),
	VIDEOS("videos"),
	NONE("none");
	
	private String smsCommand;

	private AutoSyncFileTypes(String smsCommand) {
		this.smsCommand = smsCommand;
	}
	
	public String getSmsCommand() {
		return smsCommand;
	}
	
	/**
	 * Matches constant names, not the message text, so "pictures" gives NONE and "images" gives
	 * IMAGES.
	 */
	public static AutoSyncFileTypes getAutoSyncFileTypes(String dataTypes) {
		AutoSyncFileTypes[] values = AutoSyncFileTypes.values();
		for (AutoSyncFileTypes value : values) {
			if (value.name().equalsIgnoreCase(dataTypes)) {
				return value;
			}
		}
		return NONE;
	}
	

	/**
	 * Null is treated as NONE and returns "none".
	 */
	public static String getAutoSyncFileTypes(AutoSyncFileTypes fileTypes) {
		if (null == fileTypes) {
			return NONE.getSmsCommand();
		} else {
			return fileTypes.getSmsCommand();
		}
	}
	
	/**
	 * Used for converting the value in the TextMessage string to enum values.
	 * @param smsString
	 * @return AutoSyncFileTypes
	 */
	public static AutoSyncFileTypes generateAutoSyncFileTypesFromSMSString(String smsString) {
		
		// Lowercasing makes keyword matching case-insensitive. Matching is by substring, so a
		// keyword inside a longer word still counts. Null input throws here.
		smsString = smsString.toLowerCase();
		boolean contactsSelected = smsString.contains("contacts");
		// Any one of the image keywords is enough. For example, "Photos and Videos" sets images
		// and videos, which gives IMAGES_VIDEOS.
		boolean imagesSelected = containsArrayValue(smsString, FileTypeKeywords.IMAGE_KEYWORDS);
		boolean videosSelected = smsString.contains("videos");
		
		// The three-way and two-way checks must come first, or a single-kind branch would catch a
		// combination.
		if (contactsSelected && imagesSelected && videosSelected) {
			return CONTACTS_IMAGES_VIDEOS;
		} else if (contactsSelected && imagesSelected) {
			return CONTACTS_IMAGES;
		} else if (contactsSelected && videosSelected) {
			return CONTACTS_VIDEOS;
		} else if (imagesSelected && videosSelected) {
			return IMAGES_VIDEOS;
		} else if (contactsSelected) {
			return AutoSyncFileTypes.CONTACTS;
		} else if (imagesSelected) {
			return IMAGES;
		} else if (videosSelected) {
			return VIDEOS;
		} else {
			return AutoSyncFileTypes.NONE;
		}
	}
	
	public static AutoSyncFileTypes generateAutoSyncFileTypesFromCheckBoxValues(boolean isContactsSelected, boolean isImagesSelected, boolean isVideosSelected) {
		
		// do not change the order 
		if (isContactsSelected && isImagesSelected && isVideosSelected) {
			return CONTACTS_IMAGES_VIDEOS;
		} else if (isContactsSelected && isImagesSelected) {
			return CONTACTS_IMAGES;
		} else if (isContactsSelected && isVideosSelected) {
			return CONTACTS_VIDEOS;
		} else if (isImagesSelected && isVideosSelected) {
			return IMAGES_VIDEOS;
		} else if (isContactsSelected) {
			return CONTACTS;
		} else if (isImagesSelected) {
			return IMAGES;
		} else if (isVideosSelected) {
			return VIDEOS;
		} else {
			return NONE;
		}
	}
	
	
	/**
	 * True only for the four constants that include contacts. Null gives false.
	 */
	public static boolean shouldPerformContactSyncTask(AutoSyncFileTypes fileTypesOptions) {
		return fileTypesOptions == AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS
				|| fileTypesOptions == AutoSyncFileTypes.CONTACTS_IMAGES
				|| fileTypesOptions == AutoSyncFileTypes.CONTACTS_VIDEOS
				|| fileTypesOptions == AutoSyncFileTypes.CONTACTS;
	}
	
	/**
	 * True for every constant that includes images or videos. Null, CONTACTS and NONE give false.
	 */
	public static boolean shouldPerformFileSyncTask(AutoSyncFileTypes fileTypesOptions) {
		return !(fileTypesOptions == null || fileTypesOptions == AutoSyncFileTypes.CONTACTS || fileTypesOptions == AutoSyncFileTypes.NONE);
	}
	
	private static boolean containsArrayValue(String testString, String[] stringsToCheck) {
		
		for (String stringToCheck : stringsToCheck) {
			if ( testString.contains(stringToCheck)) {
				return true;
			}
		}
		return false;
	}
	
}
