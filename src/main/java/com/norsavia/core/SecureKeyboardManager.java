/*
 * A single shared manager hosts an on-screen keyboard in a dialog over one activity at a time.
 * attach builds the dialog, reads the vibration and window-mode settings and builds the keyboard
 * layouts. showKeyboard and hideKeyboard throw until attach has run. Showing the keyboard resizes
 * the activity window or pans its content view according to the input mode, and hiding it undoes
 * that change. Key codes come back from the dialog through the KeyboardCallback methods:
 * onCodesInput handles layout switching, shift and hiding itself, and forwards every other code to
 * the registered SecureKeyListener.
 */
package com.norsavia.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norsavia.secureinput.widget.KeyboardLayout;
import com.norsavia.secureinput.widget.KeyboardView;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;
import com.norsavia.secureinput.widget.WindowSecureInputMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SecureKeyboardManager implements KeyboardCallback {
	/**
	 * The field is volatile so that the double-checked locking in getInstance never hands another
	 * thread a partly constructed instance.
	 */
	private static volatile SecureKeyboardManager instance = null;

	private SecureKeyListener keyListener;

	private Activity activity;
	private SecureKeyboardDialog popup;

	private boolean vibrateEnabled = false;
	private int vibrateDuration = 0;
	private Vibrator vibrator;

	/**
	 * These two lists are parallel, one entry per configured layout at the same index; a
	 * shiftedLayouts entry is null when that layout has no shifted variant.
	 */
	private final List<Keyboard> normalLayouts = new ArrayList<Keyboard>();
	private final List<Keyboard> shiftedLayouts = new ArrayList<Keyboard>();

	/**
	 * Indexes both layout lists at once; buildLayouts resets it to 0.
	 */
	private int layoutIndex = 0;

	private boolean visible = false;
	private boolean shifted = false;

	private int keyboardHeight = 0;
	/**
	 * The content view moved in pan mode and its Y before the move, kept so restoreWindow can put
	 * it back.
	 */
	private View shiftedView;
	private float savedViewY;
	private int themeResId = 0;
	private WindowSecureInputMode windowInputMode;

	/**
	 * View.setY, which pan mode needs, only exists from Honeycomb on, so on older releases attach
	 * turns AdjustPan into AdjustResize.
	 */
	private final static boolean legacyWindowMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private SecureKeyboardManager() {
	}

	public static SecureKeyboardManager getInstance() {
		if (instance == null) {
			synchronized (SecureKeyboardManager.class) {
				if (instance == null) {
					instance = new SecureKeyboardManager();
				}
			}
		}
		return instance;
	}

	public void setKeyListener(SecureKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	@SuppressLint("InlinedApi")
	public void attach(Activity activity) {
		// Attaching the same activity again does nothing; switching to another activity first
		// releases a keyboard that is showing.
		if ((this.activity == null) || (!this.activity.equals(activity))) {
			if (visible) {
				release();
			}
			this.activity = activity;
			
			this.vibrateEnabled = SecureInputMethodSettings.isVibrationEnabled();
			if (this.vibrateEnabled) {
				this.vibrateDuration = SecureInputMethodSettings.getVibrationDuration();
				// The vibrator is only looked up when vibration is enabled, and onCodeInput checks
				// the same flag before using it.
				vibrator = (Vibrator) this.activity.getSystemService(decodeString(stringTable[50], stringTable[50], stringTable[50] | 0xcd));
			}
			
			themeResId = android.R.style.Theme_Translucent_NoTitleBar;
			popup = new SecureKeyboardDialog(activity, themeResId, new KeyEvent.DispatcherState());
			
			if (legacyWindowMode) {
				SecureInputMethodSettings.setCompatMode(0);
				if (SecureInputMethodSettings.getWindowSecureInputMode() == WindowSecureInputMode.AdjustPan) {
					SecureInputMethodSettings.setWindowSecureInputMode(WindowSecureInputMode.AdjustResize);
				}
			}
			windowInputMode = SecureInputMethodSettings.getWindowSecureInputMode();
			
			// buildLayouts must run after activity and popup are set, because it reads the display
			// metrics and the dialog's KeyboardView padding.
			buildLayouts();

			popup.setLayoutListener(this);
			// The dialog starts on the normal variant of the first layout.
			popup.setKeyboardListener(normalLayouts.get(layoutIndex));
		}
	}

	public void release() {
		if (activity != null) {
			// hideKeyboard runs before activity is cleared so the window can still be restored.
			// Afterwards, show and hide throw until attach is called again.
			hideKeyboard();
			popup.dismiss();
			popup = null;
			activity = null;
		}
	}

	public boolean isShowing() {
		return visible;
	}

	/**
	 * yMax is only used in pan mode, as the lowest y that must stay above the keyboard. Repeated
	 * calls while the keyboard is visible do not adjust the window again.
	 */
	public void showKeyboard(int yMax) {
		if (activity == null) {
			throw new IllegalStateException(decodeString(stringTable[252], stringTable[252] | 0x13, 212));
		}
		if (!visible) {
			adjustWindowForKeyboard(yMax);
			popup.show();
			visible = true;
		}
	}

	@SuppressLint("NewApi")
	private void adjustWindowForKeyboard(int yMax) {
		if (windowInputMode != WindowSecureInputMode.Unchanged) {
			keyboardHeight = popup.getKeyboardHeight();
			int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
			if (windowInputMode == WindowSecureInputMode.AdjustResize) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(activity.getWindow().getAttributes());
				// For example, a 1920 px screen with a 600 px keyboard leaves a 1320 px window
				// pinned to the top.
				params.height = screenHeight - keyboardHeight;
				params.gravity = Gravity.TOP;
				activity.getWindow().setAttributes(params);
			} else if (windowInputMode == WindowSecureInputMode.AdjustPan) {
				// For example, a pan margin of 20, a keyboard of 600, yMax of 1500 and a screen of
				// 1920 give 20 + 600 + 1500 - 1920 = 200, so the view moves to y = -200. A result
				// of zero or less means yMax already clears the keyboard, and nothing moves.
				int maxPan = SecureInputMethodSettings.getPanMargin() + (keyboardHeight + yMax - screenHeight);
				if (maxPan > 0) {
					ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
					if (root.getChildCount() > 0) {
						shiftedView = root.getChildAt(0);
						savedViewY = shiftedView.getY();
						// This sets an absolute position, not an offset from savedViewY.
						shiftedView.setY(-maxPan);
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void restoreWindow() {
		if (windowInputMode != WindowSecureInputMode.Unchanged) {
			if (windowInputMode == WindowSecureInputMode.AdjustResize) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(activity.getWindow().getAttributes());
				// The height goes back to MATCH_PARENT, not to whatever height the window had
				// before it was resized.
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				activity.getWindow().setAttributes(params);
			} else if (windowInputMode == WindowSecureInputMode.AdjustPan) {
				if (shiftedView != null) {
					shiftedView.setY(savedViewY);
					shiftedView = null;
				}
			}
		}
	}

	public void hideKeyboard() {
		if (activity == null) {
			throw new IllegalStateException(decodeString(stringTable[252], stringTable[252] | 0x13, 212));
		}
		if (visible) {
			restoreWindow();
			popup.hide();
			visible = false;
		}
	}

	private void dispatchKey(int keyEventCode) {
		// Codes are dropped when no listener has been set.
		if (this.keyListener != null) {
			this.keyListener.onKey(keyEventCode);
		}
	}

	private void buildLayouts() {
		normalLayouts.clear();
		shiftedLayouts.clear();

		List<KeyboardLayout> physicalLayouts = SecureInputMethodSettings.getKeyboardLayouts();
		// An empty layout list is rejected here, so the get(layoutIndex) calls elsewhere always
		// have an entry to read.
		if (physicalLayouts.size() == 0) {
			throw new IllegalStateException(decodeString(stringTable[273] - 1, 97, stringTable[1]));
		}
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		KeyboardView kv = popup.getKeyboardView();
		int availableWidth = displayMetrics.widthPixels - kv.getPaddingLeft() - kv.getPaddingRight();
		int availableHeight = displayMetrics.heightPixels - kv.getPaddingTop() - kv.getPaddingBottom();
		for (KeyboardLayout kl : physicalLayouts) {
			normalLayouts.add(createLayout(kl.getKeyboardId(), availableWidth, availableHeight));
			// A shifted id of 0 means the layout has no shifted variant; a null is still added so
			// indices stay aligned with normalLayouts.
			if (kl.getShiftedKeyboardId() != 0) {
				shiftedLayouts.add(createLayout(kl.getShiftedKeyboardId(), availableWidth, availableHeight));
			} else {
				shiftedLayouts.add(null);
			}
		}
		this.shifted = false;
		this.layoutIndex = 0;
	}

	private Keyboard createLayout(int layoutId, int availableWidth, int availableHeight) {
		// Legacy mode uses the constructor without the available width and height.
		return (legacyWindowMode) ? new Keyboard(activity, layoutId) : new Keyboard(activity, layoutId, 0, availableWidth, availableHeight);
	}

	@Override
	public void onKeyPress(int primaryCode) {
		logDebug(decodeString(stringTable[22], stringTable[97], 174), primaryCode);
	}

	@Override
	public void onCodeInput(int primaryCode) {
		logDebug(decodeString(stringTable[22], stringTable[277], stringTable[273]), primaryCode);
		if (vibrateEnabled) {
			// The device vibrates once for every code input.
			this.vibrator.vibrate(this.vibrateDuration);
		}
	}

	@Override
	public void onCodesInput(int primaryCode, int[] keyCodes) {
		logDebug(decodeString(stringTable[22], stringTable[47], stringTable[50]), primaryCode, Arrays.toString(keyCodes));
		if (primaryCode == -2) {
			// switch to the next layout
			layoutIndex = (layoutIndex + 1) % normalLayouts.size();
			shifted = false;
			popup.setKeyboardListener(normalLayouts.get(layoutIndex));
		} else if (primaryCode == -1) {
			// toggle shift
			shifted = shifted ? false : true;
			if (shifted) {
				Keyboard shl = shiftedLayouts.get(layoutIndex);
				// When there is no shifted variant, the shifted flag turns true but the normal
				// layout stays on screen; the next toggle sets it back explicitly.
				if (shl != null) {
					popup.setKeyboardListener(shl);
				}
			} else {
				popup.setKeyboardListener(normalLayouts.get(layoutIndex));
			}
		} else if (primaryCode == -3) {
			hideKeyboard();
		} else if (primaryCode == 10) {
			// A code of 10 is forwarded as -4; -5 is forwarded unchanged, the same as the default
			// branch.
			dispatchKey(-4);
		} else if (primaryCode == -5) {
			dispatchKey(-5);
		} else {
			dispatchKey(primaryCode);
		}
	}

	@Override
	public void onText(CharSequence text) {
		logDebug(decodeString(stringTable[22], stringTable[40], 274), text);
	}

	@Override
	public void onCancel() {
		// unsupported
	}

	@Override
	public void onClear() {
		// unsupported
	}

	@Override
	public void onShift() {
		// unsupported
	}

	@Override
	public void onDone() {
		// unsupported
	}

	/**
	 * The body is empty, so each logDebug call only builds its arguments and then discards them.
	 */
	private static void logDebug(String message, Object... args) {
	}

	// Decodes a string stored in stringTable
	private static String decodeString(int key, int len, int src) {
		byte[] mainCipherKey = stringTable;
		// The output is len + 8 bytes long. The first byte is 118 - key, and each later byte adds
		// the next stringTable byte, starting at src + 4, to the running value; the result is
		// interned.
		int len2 = len + 8;
		int srcOffset = src + 4;
		int value = 118 - key;
		byte[] dest = new byte[len2];
		int last = len2 - 1;
		int i;
		if (mainCipherKey == null) {
			i = 0;
			value = srcOffset + value;
			srcOffset++;
		} else {
			i = 0;
		}
		while (true) {
			dest[i] = (byte) value;
			if (i == last) {
				return new String(dest, 0).intern();
			}
			i++;
			value += mainCipherKey[srcOffset];
			srcOffset++;
		}
	}

	private static final byte[] stringTable = new byte[] { 10, 70, -111, 18, -1, -35, 26, 20, -81, 1, -9, 87, -14, 11,
			-12, -72, 80, 2, -9, 4, -12, 17, 7, -54, 44, -11, 1, -43, -26, 5, 63, -41, -27, 75, -6, 20, -54, 44, -11, 1,
			14, -57, -26, 5, 78, -1, -30, 34, -13, 14, 0, -75, 1, -9, 87, -14, 11, -12, -72, 80, 2, -9, 4, -12, 17, 7,
			-54, 44, -11, 1, -43, -26, 5, 63, 33, -79, 65, 21, -21, 8, 3, -11, 1, 10, -7, -69, 75, -6, 20, -23, 13, -14,
			17, -14, -68, 76, -11, 24, -10, 6, -1, -1, -69, -14, 33, 51, -84, 76, -7, -4, 18, 1, -84, 79, -1, -9, -69,
			75, -6, 20, -23, 13, -14, 17, -14, -68, 77, 8, -2, 1, -84, 66, 3, -69, 83, -3, -11, -2, 6, -3, 3, -4, -1,
			-54, -14, 35, 30, 11, 0, -76, 51, 18, 15, 0, -11, 5, -7, 12, -69, 51, 3, 0, -25, 26, 20, -23, 13, -14, 17,
			-14, -24, 21, 24, -10, 6, -1, -76, 1, -1, -28, 19, 7, -7, -4, 18, -14, -61, 1, -9, 87, -14, 11, -12, -72,
			80, 2, -9, 4, -12, 17, 7, -54, 44, -11, 1, -43, -26, 5, 63, -13, -7, 16, -17, 19, -5, 3, 19, 1, -1, 13, -13,
			9, -11, 2, -69, 84, -5, -79, 65, 2, 17, -11, 13, -13, 11, 5, -89, 67, -2, 13, -71, 77, -84, 66, 3, -69, 78,
			7, -9, 0, -62, -14, 36, 37, -5, -68, 89, -10, 6, -85, 67, -2, 11, 0, -76, 80, 2, -13, 11, -15, 17, -13, -31,
			41, 3, -74, 1, 22, -1, -26, 17, 19, -4, -76, 1, -9, 87, -14, 11, -12, -72, 84, -15, 19, -4, -58, -26, 5, 78 };
}
