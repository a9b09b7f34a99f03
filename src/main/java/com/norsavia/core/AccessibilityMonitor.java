/*
 * Watches accessibility events while protection is on, collecting typed or selected text and, when
 * a window-content change arrives from a matching package and view class, turning the latest
 * collected text into a URL check. Text events feed recordText, which keeps a list with no equal
 * neighbours; content-change events call reportPending, which drains that list and hands each
 * URL-like entry to a BrowserUrlTask on a single background thread. The list and lastClassName are
 * touched only from onAccessibilityEvent and its helpers, while the service work runs on the
 * executor.
 */
package com.norsavia.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on accessibility events.
 */
public class AccessibilityMonitor implements AccessibilityListener {
	/**
	 * Delta table read by decodeString; several entries are also passed directly as its arguments,
	 * so changing any value changes both the decoded text and which slice gets decoded.
	 */
	private static final short[] encodedShorts = {27, -127, -2, 19, -43, -34, -12, -103, 10, -11,
			-34, -12, -18, -32, -93, 45, -54, -17, -40, -29, -11, -104, 22, -14, -33, -22, -34, -44, -17, 21, -31, -30,
			-35, -31, -27, -41, -87, 33, -28, -19, -47, -27, -30, -41, -81, 26, -27, -21, -43, -29, -21, -21, -14, -15,
			-33, -33, -30, -52, -11, -34, -12, -29, -7, -101, -42, 8188, -8187, -18, -32, -93, 35, -29, -41, -17, -47,
			-81, 22, -14, -33, -22, -34, -44, -17, -18, -32, -93, 35, -29, -41, -17, -47, -81, 33, -34, -25, -35, -89,
			34, -43, -11, -41, -17, -47, -13, -11, -34, -60, -11, -34, -12, -13, -11, -34, -63, 6, -44, -19, -47, -25,
			-33, -17, -9, -6, -40, -24, -31, 4, -33, -38, -19, -43, -16, -30, -79, 1, -13, 14, -47, -18, -38, -55, -9,
			-6, -40, -24, -31, 6, -42, -24, -32, -65, 21, -31, -30, -35, -31, -11, -23, -41, -11, -41, -17, -47, -55,
			-9, -6, -40, -24, -31, -18, -32, -93, 23, -25, -20, -33, -32, -38, -85, 22, -27, -15, -49, -29, -25, -39,
			-28, -32, -28, -32, -27, -21, -18, -32, -93, 22, -17, -44, -11, -48, -14, -33, -22, -34, -44, -17, -98, 26,
			-18, -43, -30, -18, -32, -93, 21, -17, -40, -16, -33, -36, -35, -84, 23, -25, -20, -33, -32, -38};

	final BrowserWebFilter service;
	/**
	 * Texts seen since the last report, with no two consecutive entries equal; only reportPending
	 * empties it.
	 */
	private ArrayList<String> recentTexts;
	/**
	 * Class name of the previous content-change event in the first package branch; some checks
	 * there depend on it.
	 */
	private String lastClassName;
	/**
	 * A single thread, so submitted BrowserUrlTask runs execute one at a time in submission order.
	 */
	private ExecutorService executor;

	public AccessibilityMonitor(BrowserWebFilter service) {
		this.service = service;
		recentTexts = new ArrayList<>();
		lastClassName = "";
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Builds a string of xorKey + 6 characters: the first has code 118 - delta, and each later one
	 * adds array[k] + 30 to the previous code, with k starting at 211 - arrayOrLength and rising
	 * by one. For example arrayOrLength 199 and xorKey 3 give a 9-character result read from
	 * indices 12 to 19. The result is interned.
	 */
	private static String decodeString(int arrayOrLength, int xorKey, int delta) {
		short[] array = AccessibilityMonitor.encodedShorts;
		int prevCharCode = 118 - delta;
		int index = -1;
		int resultLength = xorKey + 6;
		int keyIndex = 210 - arrayOrLength;
		char[] result = new char[resultLength];
		int lastIndex = resultLength - 1;

		if (array == null) {
			prevCharCode = keyIndex + prevCharCode + 30;
		}

		while (true) {
			index++;
			keyIndex++;

			result[index] = (char) prevCharCode;
			if (index == lastIndex) {
				return new String(result).intern();
			}

			prevCharCode = array[keyIndex] + prevCharCode + 30;
		}
	}

	/**
	 * Takes the newest recorded text, plus the one before it when includePrevious is true and at
	 * least two exist. A kept text is queued only if it looks like a URL, lacks a marker
	 * substring, and packageName is non-empty.
	 */
	private void reportPending(CharSequence packageName, BrowserInfo browser, boolean includePrevious) {
		if (recentTexts.size() > 0) {
			ArrayList<String> recentDistinct = new ArrayList<>();
			recentDistinct.add(recentTexts.get(recentTexts.size() - 1));

			if (includePrevious && recentTexts.size() > 1) {
				recentDistinct.add(recentTexts.get(recentTexts.size() - 2));
			}

			// Cleared before the loop, so older entries and entries rejected by the filters below
			// are discarded rather than reported later.
			recentTexts.clear();

			for (String text : recentDistinct) {
				if (!AccessibilityUtils.isUrl(text) || text.contains(decodeString(-encodedShorts[38], encodedShorts[126], encodedShorts[126] | 0x41)) || TextUtils.isEmpty(packageName)) {
					continue;
				}

				executor.execute(new BrowserUrlTask(this, text, browser));
			}
		}
	}

	/**
	 * Appends text only when the list is empty or its last entry differs, so repeated events with
	 * the same text add one entry, while non-adjacent repeats are kept.
	 */
	private void recordText(String text) {
		if (!recentTexts.isEmpty() && !recentTexts.get(recentTexts.size() - 1).equals(text)) {
			recentTexts.add(text);
		} else if (recentTexts.isEmpty()) {
			recentTexts.add(text);
		}
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Everything is ignored while protection is off, including updates to lastClassName.
		if (service.isProtectionEnabled()) {
			final CharSequence packageName = event.getPackageName();
			final CharSequence className = event.getClassName();
			final String text = AccessibilityUtils.getEventText(event);
			final int type = event.getEventType();

			// Events without a package or class name cannot be matched against the package and
			// class tests below.
			if (packageName == null || className == null) {
				return;
			}

			String pkgName = packageName.toString();

			BrowserInfo browserInfo = BrowserInfo.findByPackage(pkgName);

			// Only non-empty text from selection or text-change events is recorded; for one
			// package, matches of a regular expression are stripped first.
			if (text.length() > 0 && (type == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED || type == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)) {
				if (pkgName.equals(decodeString(199, -encodedShorts[6], encodedShorts[3]))) {
					recordText(text.replaceAll(decodeString(codeOffset, encodedShorts[134], encodedShorts[0]), ""));
				} else {
					recordText(text);
				}
			} else if (type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
				String winClassName = className.toString();

				if (pkgName.equals(decodeString(177, -encodedShorts[103], -encodedShorts[62]))) {
					// Because && binds tighter than ||, the last two class-name tests also require
					// lastClassName to contain a second substring, while the first three
					// alternatives stand alone.
					if (winClassName.contains(decodeString(-encodedShorts[140], 8, -encodedShorts[219])) || winClassName.contains(decodeString(-encodedShorts[63], encodedShorts[114], encodedShorts[97])) || winClassName.contains(decodeString(-encodedShorts[150], encodedShorts[114] - 1, encodedShorts[15])) || winClassName.contains(decodeString(90, encodedShorts[134] - 1, -encodedShorts[64])) && lastClassName.contains(decodeString(codeOffset | 0x20, encodedShorts[134] - 1, -encodedShorts[57])) || winClassName.contains(decodeString(108, -encodedShorts[2], encodedShorts[97])) && lastClassName.contains(decodeString(codeOffset | 0x20, encodedShorts[134] - 1, -encodedShorts[57]))) {
						reportPending(packageName, browserInfo, false);
					}

					// This extra class-name test applies only below API level 17.
					if (Build.VERSION.SDK_INT < 17 && winClassName.contains(decodeString(codeOffset >>> 1, encodedShorts[114] - 1, -encodedShorts[199]))) {
						reportPending(packageName, browserInfo, false);
					}

					// Updated after the checks, so the tests above compare against the class name
					// of the previous event from this package.
					lastClassName = winClassName;
				} else if (pkgName.equals(decodeString(codeOffset & 0x3e0, -encodedShorts[53], encodedShorts[3]))) {
					if (winClassName.contains(decodeString(207, 3, 0)) || winClassName.contains(decodeString(90, encodedShorts[134] - 1, -encodedShorts[64]))) {
						reportPending(packageName, browserInfo, false);
					}
				} else if (pkgName.equals(decodeString(codeOffset & 0x3f8, -encodedShorts[9], encodedShorts[3]))) {
					if (winClassName.contains(decodeString(-encodedShorts[178], -encodedShorts[178] & 0xf, -encodedShorts[128])) || winClassName.contains(decodeString(90, encodedShorts[134] - 1, -encodedShorts[64]))) {
						reportPending(packageName, browserInfo, false);
					}
				} else if (pkgName.equals(decodeString(199, -encodedShorts[6], encodedShorts[3]))) {
					if (winClassName.contains(decodeString(-encodedShorts[178], -encodedShorts[178] & 0xf, -encodedShorts[128])) || winClassName.contains(decodeString(-encodedShorts[150], encodedShorts[114] - 1, encodedShorts[15]))) {
						reportPending(packageName, browserInfo, false);
					}
				} else if (pkgName.equals(decodeString(encodedShorts[3], encodedShorts[136], encodedShorts[3]))) {
					reportPending(packageName, browserInfo, false);
				} else if (pkgName.equals(decodeString(-encodedShorts[64], -encodedShorts[121], encodedShorts[3])) || pkgName.equals(decodeString(encodedShorts[134] - 1, -encodedShorts[6], encodedShorts[3]))) {
					if (winClassName.contains(decodeString(codeOffset | 9, encodedShorts[126], encodedShorts[70])) || winClassName.contains(decodeString(codeOffset >>> 1, encodedShorts[114] - 1, -encodedShorts[199])) || winClassName.contains(decodeString(-encodedShorts[150], encodedShorts[114] - 1, encodedShorts[15]))) {
						reportPending(packageName, browserInfo, true);
					}
				} else if (winClassName.contains(decodeString(-encodedShorts[150], encodedShorts[114] - 1, encodedShorts[15]))) {
					reportPending(packageName, browserInfo, false);
				}
			}
		}
	}

	/**
	 * Read only at event time, after class initialization has set it to 150; the calls derive
	 * arguments from it, for example codeOffset >>> 1 is 75 and codeOffset | 0x20 is 182.
	 */
	private static int codeOffset = 150;
}
