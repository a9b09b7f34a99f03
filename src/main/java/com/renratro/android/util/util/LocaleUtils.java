/*
 * Maps the configuration locale to a French check and to a date pattern, rebuilding its small
 * lookup tables on every call.
 */
package com.renratro.android.util.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocaleUtils {

	public static boolean isFrenchLocale(Context context) {
		// Locale.equals compares language, country and variant, so only fr, fr_FR and fr_CA match;
		// fr_BE does not.
		return getFrenchLocales().contains(context.getResources().getConfiguration().locale);
	}
	
	private static ArrayList<Locale> getFrenchLocales() {
		ArrayList<Locale> frenchLocales = new ArrayList<Locale>(0);
		frenchLocales.add(Locale.FRENCH);
		frenchLocales.add(Locale.FRANCE);
		frenchLocales.add(Locale.CANADA_FRENCH);
		return frenchLocales;
	}
	
	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
	
	public static String getDateFormat(Locale locale) {
		HashMap<Locale, String> map = buildDateFormats();
		if (map.containsKey(locale)) {
			return map.get(locale);
		}
		// Locales outside the map, including CANADA_FRENCH, fall back to the US pattern MM/dd/yy.
		return map.get(Locale.US);
	}

	private static HashMap<Locale, String> buildDateFormats() {
		HashMap<Locale, String> map = new HashMap<Locale, String>(0);
		map.put(Locale.US, "MM/dd/yy");
		map.put(Locale.CANADA, "dd/MM/yyyy");

		map.put(Locale.FRENCH, "dd/MM/yyyy");
		map.put(Locale.FRANCE, "dd/MM/yyyy");

		return map;
	}

}
