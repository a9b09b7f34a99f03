/*
 * Reads a ticket pair into a header (SettingsParser) and a body (ConfigEntry) and offers the
 * lenient JSON accessors that both call back into. The constructor throws IOException when the
 * data ticket's body text differs, ignoring case, from the header's protocol value. The getters
 * catch JSONException, print it and return null or 0, so callers see a missing or mistyped key as
 * an empty value. parseDate turns a date string into epoch milliseconds using a regex built at run
 * time.
 */
package com.norsavia.core;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConfig {
	private static final byte[] encodedPattern = {119,-45,-89,93,-10,-11,50,-56,-12,-27,67,-77,80,-8,1,-56,-12,-27,69,-79,80,-8,1,-56,-12,-27,69,-79,80,-47,40,-56,-12,-27,69,-79,80,-21,14,-56,-12,-27,69,-79,80,-21,14,-56,-12,-27,69,-79,80,-55,42,2,-56,-12,53,-2,-53,50};

	private static int threshold = 0b111100;
	static long parseDate(String s, boolean beginTime) {
		byte chr = encodedPattern[14];
		// The table byte at index 14 seeds decodeString; since it is 1, the pattern text is 57
		// chars long, read from table index 6.
		Pattern p = Pattern.compile(decodeString(chr,chr-1,chr).intern());
		Matcher m = p.matcher(s);

		// Each match appends its seven groups, but only the first match's seven are read below; a
		// string with no match returns 0.
		Vector matches = new Vector();
		while(m.find()) {
			matches.add(m.group(1));
			matches.add(m.group(2));
			matches.add(m.group(3));
			matches.add(m.group(4));
			matches.add(m.group(5));
			matches.add(m.group(6));
			matches.add(m.group(7));
		}

		if (matches.size() < 7)
			return 0;

		String year = (String) matches.get(0);
		String month = (String) matches.get(1);
		String day = (String) matches.get(2);
		String hour = (String) matches.get(3);
		String minute = (String) matches.get(4);
		String second = (String) matches.get(5);
		String millisecond = (String) matches.get(6);

		chr = encodedPattern[14];
		// The zone has a zero raw offset, so the parsed fields are taken as offset-zero time.
		GregorianCalendar gc = new GregorianCalendar(new SimpleTimeZone(0, decodeString(chr-1,chr,chr-1).intern()));
		// Field numbers are Calendar constants: 1 YEAR, 2 MONTH (zero-based, hence the minus one),
		// 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND.
		gc.set(1, Integer.parseInt(year));
		gc.set(2, Integer.parseInt(month) - 1);
		gc.set(5, Integer.parseInt(day));

		if (beginTime) {
			gc.set(11, Integer.parseInt(hour));
			gc.set(12, Integer.parseInt(minute));
			gc.set(13, Integer.parseInt(second));
			gc.set(14, Integer.parseInt(millisecond));
		}
		else {
			// For an end bound the parsed time is ignored, so a date on day 15 covers up to
			// 23:59:59.999 of day 15.
			gc.set(11, 23);
			gc.set(12, 59);
			gc.set(13, 59);
			gc.set(14, 999);
		}

		return gc.getTimeInMillis();
	}
	
	JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject result = null;

        try {
            // A missing or JSON-null key yields null without a trace; a value that is not an
            // object is caught and also yields null.
            if (!json.isNull(key)) {
                result = json.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
	

    public SettingsParser getHeader() {
        return header;
    }

    public ConfigEntry getBody() {
        return body;
    }

    public JsonConfig(TicketData protocolTicket, TicketData dataTicket) throws JSONException, IOException {
        header = new SettingsParser(this, protocolTicket.getJson());
        body = new ConfigEntry(this, dataTicket.getJson());

        // Both parsers are built before this check, so their errors surface first.
        if (!dataTicket.getTicketBody().equalsIgnoreCase(header.protocol)) {
            throw new IOException();
        }
    }

    String getString(JSONObject json, String key) {
        String result = null;

        try {
            // Unlike the array getters, a missing key here is not pre-checked and goes through the
            // exception path, printing a trace.
            result = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    String[] getStringArray(JSONObject json, String key) {
        String[] result = null;

        // Missing and null keys return null; one bad element discards the whole array.
        if (!json.isNull(key)) {
            try {
                JSONArray array = json.getJSONArray(key);
                int count = array.length();
                result = new String[count];
                for (int i = 0; i < count; ++i) {
                    result[i] = array.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    int[] getIntArray(JSONObject json, String key) {
        int[] result = null;

        try {
            // No isNull check: a missing key throws, is caught and returns null.
            JSONArray array = json.getJSONArray(key);
            int count = array.length();
            result = new int[count];

            for (int i = 0; i < count; ++i) {
                result[i] = array.getInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    long[] getDateArray(JSONObject json, String key) {
        long[] result = null;

        // Each string is parsed as a start time, so a string the pattern does not match becomes 0
        // in its slot.
        String[] stringArray = getStringArray(json,key);
        if (stringArray != null) {
            int count = stringArray.length;
            result = new long[count];

            for (int i = 0; i < count; ++i) {
                result[i] = parseDate(stringArray[i], true);
            }
        }

        return result;
    }

    int getInt(JSONObject json, String key) {
        int result = 0;

        try {
            // 0 comes back both for a real zero and for a missing or non-numeric value.
            result = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private SettingsParser header = null;
    private ConfigEntry body = null;
    public int version = 0;
	
	// Decodes a string from the encoded table
	private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
		// Produces lengthSeed * 54 + 3 bytes starting at 94 - valueSeed * 23; each next byte
		// subtracts the table byte read from offsetSeed * 2 + 4 onward, then 4. Each byte becomes
		// one char with high byte 0.
		byte[] result = new byte[(lengthSeed * 54) + 3];
		int index = (encodedPattern == null) ? (offsetSeed * 2) + 4 + 1 : (offsetSeed * 2) + 4;
		int value = (encodedPattern == null) ? -(94 - (valueSeed * 23)) + (offsetSeed * 2) + 4 - 4 : 94 - (valueSeed * 23);
		int dump = 0;
		do {
			result[dump++] = (byte) value;
			if (dump == (result.length)) break;
			int test = -(encodedPattern[index++]);
			value = test + value - 4;
		} while (true);
		return new String(result, 0);
	}
}
