/*
 * Renders a keyboard into an offscreen bitmap and turns touches into key codes sent to a
 * KeyboardCallback. Touch events flow from onTouchEvent, which folds multi-pointer sequences into
 * single-pointer down and up events, into processTouch. processTouch tracks the pressed key,
 * slides, long presses and multi-tap cycling, and hands delayed work to a KeyboardHandler. Drawing
 * is incremental: invalidateKey and invalidateAll grow invalidRect, redrawBuffer repaints that
 * region into the bitmap, and onDraw blits the bitmap. setKeyboard must run before touches or
 * drawing, because it fills the keys array and the average key size used for hit testing.
 */
package com.norsavia.secureinput.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavia.core.Keyboard;
import com.norsavia.core.KeyboardCallback;
import com.norsavia.core.KeyboardGestureListener;
import com.norsavia.core.KeyboardHandler;
import com.norsavia.core.KeyboardKey;
import com.norsavia.core.ReflectionLookup;
import com.norsavia.core.TouchVelocityTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Key selection, preview popups and input dispatch all share the mutable touch fields below, so
 * the methods assume the single UI thread that delivers touch and handler messages.
 */
public class KeyboardView extends View implements View.OnClickListener {

    /**
     * Set to 500 density-independent pixels in the constructor, for example 1000 px at density 2.
     */
    private int popupWidth;

    /**
     * Y position of the key preview popup.
     */
    private int popupY;

    /**
     * X position of the key preview popup.
     */
    private int popupX;

    /**
     * Receives every text, code and key-press notification; most public and touch paths
     * dereference it without a null check, so setActionListener must be called first.
     */
    private KeyboardCallback actionListener;
    private int keyTextSize;

    /**
     * Text size of the key preview.
     */
    private int popupTextSize;

    /**
     * Interval within which repeated taps cycle through the key codes.
     */
    private final int holdDelta;

    /**
     * Read once from the platform and used as the delay for the long-press message with what code
     * 4.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * Code array passed with DELRET when multi-tap replaces the previously sent character.
     */
    private static final int[] spareLimit = {-5};

    /**
     * Shows the text or icon of the pressed key.
     */
    private TextView previewText;

    /**
     * Popup that holds the key preview.
     */
    private PopupWindow previewPopup;

    /**
     * Added to the preview's y position when the preview is not centred; the constructor sets it
     * to 0.
     */
    private int popupOffset;

    /**
     * True while the last pressed key has several codes, so repeated taps pick codes[popupIndex]
     * instead of codes[0].
     */
    private boolean popupCycling;

    /**
     * Cleared on setKeyboard and releaseResources; nothing in this class puts entries into it.
     */
    private Map<KeyboardKey, View> keyPreviews;

    private Drawable keyBackground;

    private Keyboard keyboard;

    /**
     * Key passed from invalidateKey to redrawBuffer so the redraw can be limited to that one key;
     * redrawBuffer clears it afterwards.
     */
    private KeyboardKey pressedKey;

    /**
     * Index of the key the current touch is on, or -1; it can change while sliding and decides
     * which key an ACTION_UP commits.
     */
    private int touchedKeyIndex = -1;

    private Paint paint;

    /**
     * Set by setKeyboard so the next redraw reallocates the bitmap when the view size no longer
     * matches it.
     */
    private boolean bufferDirty;

    /**
     * Padding of the key background drawable, used to centre labels and icons inside the key's
     * content area.
     */
    private Rect contentPadding;

    /**
     * Reused to receive the canvas clip bounds in redrawBuffer, avoiding an allocation per draw.
     */
    private Rect dirtyRect = new Rect(0, 0, 0, 0);

    private static final int[] emptyStateSet = KeyboardView.EMPTY_STATE_SET;
    /**
     * Key the touch was on before sliding to another key, or -1; ACTION_UP may fall back to it
     * after a very short stay on the new key.
     */
    private int previousKey;
    /**
     * Key currently shown as pressed, or -1; only setSelectedKey changes it.
     */
    private int selectedKey = -1;
    /**
     * Coordinates of ACTION_DOWN after padding and offset adjustment.
     */
    private int pressX;
    private int pressY;
    /**
     * Last processed pointer position, saved into lastX and lastY when the touch slides to another
     * key.
     */
    private int currentX;
    private int currentY;

    /**
     * Gates the preview logic in setSelectedKey; the constructor turns it off.
     */
    private boolean popupEnabled = true;

    /**
     * Second popup; dismissPreview closes it and clears the dim overlay.
     */
    private PopupWindow windowPopup;

    private int windowOffsetY;

    /**
     * Event time of the last committed key, or -1 after resetTouchState; multi-tap compares new
     * taps against it plus holdDelta.
     */
    private long lastEventTime;

    private int windowOffsetX;
    /**
     * Scratch array that receives the window location and then the screen location while the
     * preview is placed.
     */
    private final int[] windowLocation = new int[2];

    private View parentView;

    /**
     * Only setShifted writes this; setKeyboard reads it through isShifted to decide whether to
     * shuffle keys.
     */
    private boolean shifted;

    /**
     * Whether the event now in processTouch was synthesised or reprocessed for a second pointer by
     * onTouchEvent.
     */
    private boolean secondaryTouch;
    private int labelTextSize;
    private int labelInset;

    /**
     * Key whose second code was entered by a long press; the next ACTION_UP reports its first code
     * as pressed and clears it.
     */
    private KeyboardKey longPressKey = null;
    /**
     * When true the preview is centred horizontally around x 160 and placed one measured height
     * above the view, instead of above the key.
     */
    private boolean popupCentered = false;
    private boolean showTouchPoints = true;
    private final SecureInputMethodSettings.SecondarySymbolPosition secondaryPosition;

    /**
     * Vertical adjustment added to touch y values that are not above minus this offset; the
     * constructor sets it to 0.
     */
    private int touchOffsetY;

    private int keyTextColor;

    private int boldTextSize;

    private int labelPadding;

    private int popupHeight;

    private int labelColor;
    private float shadowRadius;
    private GestureDetector detector;

    private int popupIndex;
    private int shadowLayerColor;

    /**
     * Squared distance threshold for proximity hit testing, derived in updateAverageKeySize.
     */
    private int averageKeySize;

    /**
     * Accumulated dirty region in view coordinates; redrawBuffer clips to it and empties it when
     * done.
     */
    private Rect invalidRect = new Rect();

    /**
     * Array copy of the keyboard's key list, made in setKeyboard and possibly reordered by the
     * shuffle.
     */
    private KeyboardKey[] keys;
    /**
     * Reset to -1 on every ACTION_UP; nothing else in this class reads it.
     */
    private int[] pendingKeys = new int[12];
    /**
     * Position to commit at when ACTION_UP falls back to previousKey.
     */
    private int lastX;
    private int lastY;

    /**
     * Pointer count of the previous event, used by onTouchEvent to detect a pointer being added or
     * removed.
     */
    private int lastPointerCount = 1;

    private TouchVelocityTracker touchTracker = new TouchVelocityTracker(null);

    /**
     * While true, redrawBuffer draws a translucent black overlay and touch handling ignores
     * everything but ACTION_CANCEL.
     */
    private boolean dimmed;

    /**
     * Distances matching the codes collected by findClosestKey, kept sorted ascending in parallel
     * with the allCodes array; its length equals popupSlotCount.
     */
    private int[] keyDistances = new int[KeyboardView.popupSlotCount];
    private boolean popupDismissed;
    private Canvas bufferCanvas;
    /**
     * Time spent on the current key; compared with holdElapsed and the 70 ms limit on ACTION_UP.
     */
    private long holdTime;
    private long downTime;
    /**
     * Once true, later events of the touch skip normal handling until the next ACTION_DOWN or
     * ACTION_CANCEL; setKeyboard and cancel set it, and a successful long press in
     * handlePressedKey sets it too.
     */
    private boolean gestureConsumed;
    private float dimAlpha;
    /**
     * Time of the last processed event; each move or up adds the time since then to holdTime.
     */
    private long touchStartTime;
    /**
     * Index of the last committed key, or -1; multi-tap cycles only while taps stay on this key.
     */
    private int popupKeyIndex;
    /**
     * Time spent on the previous key before the touch slid off it.
     */
    private long holdElapsed;
    private int downKeyIndex = -1;
    /**
     * Index of a repeatable key held since ACTION_DOWN, or -1; while set, sliding keeps the key
     * and ACTION_UP sends nothing.
     */
    private int longPressIndex = -1;

    /**
     * Set by invalidateAll so onDraw repaints the buffer before drawing it.
     */
    private boolean needsRedraw;

    /**
     * Offscreen bitmap holding the rendered keyboard; onSizeChanged and releaseResources drop it,
     * and the next redraw allocates it again.
     */
    private Bitmap buffer;

    private StringBuilder previewBuilder = new StringBuilder(1);

    /**
     * Position of the last single-pointer event, used as the location of the synthetic ACTION_UP
     * sent when a second pointer goes down.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * When true, keys within averageKeySize squared distance also count as hits, not only keys
     * containing the point.
     */
    private boolean proximityCorrection;

    private static final int ALPHA_OPAQUE = 255;
    /**
     * Code sent before the next multi-tap code so the character sent by the previous tap is
     * replaced.
     */
    private static final int DELRET = -5;
    private static int keyGap = 87;

    /**
     * Capacity of the candidate code arrays built by findClosestKey and showPopupForKey.
     */
    private static int popupSlotCount = 12;
    /**
     * Byte table read by buildTableString; each entry after the first is a step in a running sum,
     * so entries cannot be read on their own.
     */
    private static final byte[] lookupBytes = {120, 20, -53, 31, -10, 17, -7, 20, -18, 2, 4, 8, -2, -42, 40, -4, 20, -14, 5, 20, -12, 16, 4, -80, 70, 1, 16, -75, 70, 15, 2, 9, -16, 11, 8, -75, 82, 2, 1, 16, -86, 20, -14, 86, 9, -9, -8, 16, 0, -65, 78, -71, -8, 27, -7, 9, 2, -18, 13, 8, -5, 9, -8, 22, -12, 16, -4, 0, 6, 4, 11, -6, -75, 83, 2, 7, -7, 14, -8, 9, 2, -75, 73, 12, 6, -79, 86, -11, 1, 15, 2, -7, 0, 20, 10, -86, 70, 8, -4, 20, -14, 5, 20, -12, 16, -53, -23};

    private static final String TAG = KeyboardView.class.getSimpleName();
    private final SecureInputMethodSettings.SecondarySymbolEnteringMethod secondaryEnteringMethod;

    /**
     * Receives the delayed messages with what codes 1 to 4 that this view posts and removes.
     */
    Handler handler = new KeyboardHandler(this);


    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The system service name is built from the byte table at run time.
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(buildTableString(48, 29, lookupBytes[48]).intern());

        keyBackground = SecureInputMethodSettings.getKeyBackground(getResources());
        touchOffsetY = 0;
        popupOffset = 0;
        popupHeight = 0;
        keyTextSize = SecureInputMethodSettings.getKeyTextSize();
        keyTextColor = SecureInputMethodSettings.getKeyTextColor();
        boldTextSize = SecureInputMethodSettings.getBoldTextSize();
        labelColor = SecureInputMethodSettings.getSecondarySymbolColor();
        labelTextSize = SecureInputMethodSettings.getSecondarySymbolTextSize();
        labelPadding = SecureInputMethodSettings.getSecondarySymbolHorizontalOffset();
        labelInset = SecureInputMethodSettings.getSecondarySymbolVerticalOffset();
        secondaryPosition = SecureInputMethodSettings.getSecondarySymbolPosition();
        secondaryEnteringMethod = SecureInputMethodSettings.getSecondarySymbolEnteringMethod();
        // The multi-tap window is the double-tap timeout only for the two double-tap entering
        // methods; otherwise it is 0, so no second tap can fall inside lastEventTime plus
        // holdDelta.
        holdDelta = secondaryEnteringMethod == SecureInputMethodSettings.SecondarySymbolEnteringMethod.DoubleTap ||
                secondaryEnteringMethod == SecureInputMethodSettings.SecondarySymbolEnteringMethod.DoubleTapOrLongPress
                ? SecureInputMethodSettings.getDoubleTapTimeout() : 0;
        shadowLayerColor = 0;
        shadowRadius = 0;

        // Overlay alpha fraction: 0.5 times 255 gives 127, shifted into the alpha byte of a black
        // colour in redrawBuffer.
        dimAlpha = (float) (0.5);

        previewPopup = new PopupWindow(context);
        popupEnabled = false;
        previewPopup.setTouchable(false);
        windowPopup = new PopupWindow(context);

        windowPopup.setBackgroundDrawable(null);

        parentView = this;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(ALPHA_OPAQUE);

        contentPadding = new Rect(0, 0, 0, 0);
        keyPreviews = new HashMap<KeyboardKey, View>();
        // Fills contentPadding with the background drawable's padding, which every label and icon
        // position depends on.
        keyBackground.getPadding(contentPadding);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        popupWidth = (int) (500 * metrics.density);

        popupDismissed = false;

        // Start with no committed key and no multi-tap cycle, so the first tap is never taken as a
        // repeat.
        resetTouchState();
        initGestureDetector();
    }

    /**
     * Static accessors and forwarders that let other objects holding the view read its private
     * touch and preview state and call its private methods.
     */
    public static TouchVelocityTracker getTouchTracker(KeyboardView keyboardView) {
        return keyboardView.touchTracker;
    }

    public static int getPressX(KeyboardView keyboardView) {
        return keyboardView.pressX;
    }

    public static boolean isPopupDismissed(KeyboardView keyboardView) {
        return keyboardView.popupDismissed;
    }

    /**
     * Removes the messages with what codes 3, 4 and 1, which are posted on key down, after the
     * long-press delay and when a key is selected.
     */
    private void cancelPendingMessages() {
        // Remove any pending messages
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(1);
    }

    /**
     * While cycling, the preview shows the single character of the code currently selected;
     * popupIndex -1, meaning the first tap, falls back to codes[0]. Otherwise it shows the key
     * label. Either way the text passes through toDisplayCase.
     */
    private CharSequence getKeyLabel(KeyboardKey keyBase) {
        CharSequence label;
        if (popupCycling) {
            previewBuilder.setLength(0);
            int i;
            if (popupIndex >=0) i = popupIndex;
            else i = 0;
            previewBuilder.append((char) keyBase.codes[i]);
            label = toDisplayCase(previewBuilder);
        } else {

            label = toDisplayCase(keyBase.label);
        }
        return label;
    }

    /**
     * Moves the pressed highlight from the old key to keyIndex, where -1 means none. The old key's
     * onReleased gets true only when nothing is pressed afterwards, and each changed key is
     * invalidated. With previews enabled, releasing sends message 2 after 70 ms if the preview is
     * visible. Selecting a key updates a visible preview at once, or otherwise posts message 1
     * carrying the index.
     */
    private void setSelectedKey(int keyIndex) {
        int oldKey = selectedKey;
        PopupWindow contentView = previewPopup;
        selectedKey = keyIndex;
        KeyboardKey[] keys;
        keys = this.keys;
        if (oldKey != selectedKey) {
            // Indices at or past the array end are skipped, which protects against a stale index
            // surviving a keyboard switch.
            if (oldKey != -1 && keys.length > oldKey) {
                keys[oldKey].onReleased(selectedKey == -1);
                invalidateKey(oldKey);
            }
            if (selectedKey != -1 && keys.length > selectedKey) {
                keys[keyIndex].onPressed();
                invalidateKey(selectedKey);

            }
        }
        if (oldKey != selectedKey && popupEnabled) {
            handler.removeMessages(1);
            if (contentView.isShowing() && keyIndex == -1) {
                Message msg = handler.obtainMessage(2);
                handler.sendMessageDelayed(msg, 70);
            }
            if (keyIndex != -1) {
                if (contentView.isShowing() && 0 == previewText.getVisibility()) {
                    showPreview(keyIndex);
                } else {
                    Message msg = handler.obtainMessage(1, keyIndex, 0);
                    handler.sendMessageDelayed(msg, 0);
                }
                
            }
        }
    }

    /**
     * Averages each key's smaller side plus gap, scales it by 1.4 and squares it, so it compares
     * directly with squared distances. Example: 10 keys of 100 by 80 with gap 10 give 90 each, 90
     * times 1.4 is 126, stored as 15876. The check on totalKeySize skips an empty array and a
     * negative sum.
     */
    private void updateAverageKeySize(Keyboard keyboard) {
        if (keyboard != null) {
            KeyboardKey[] keys = this.keys;
            if (keys != null) {
                int keyCount = keys.length;
                int totalKeySize = 0;
                for (KeyboardKey key : keys) {
                    KeyboardKey theKey = key;
                    int keyMinDimension = Math.min(theKey.width, theKey.height);
                    int keySize = theKey.gap + keyMinDimension;
                    totalKeySize += keySize;
                }
                if (totalKeySize >= 0 && keyCount != 0) {
                    averageKeySize = (int) (totalKeySize * 1.4f / keyCount);
                    averageKeySize = averageKeySize * averageKeySize;
                }
            }
        }
    }

    public static boolean commitPendingKey(KeyboardView keyboardView) {
        return keyboardView.commitPendingKey();
    }

    /**
     * Ends any multi-tap cycle: no committed key, index 0, and lastEventTime -1.
     */
    private void resetTouchState() {
        popupKeyIndex = -1;
        popupIndex = 0;
        lastEventTime = -1;
        popupCycling = false;
    }

    /**
     * Repaints the invalidated part of the offscreen buffer. The bitmap is recreated when it is
     * missing, or when bufferDirty is set and the size changed, with at least 1 by 1 pixels so a
     * zero-sized view still works. A dirty buffer forces a full invalidation. The canvas clip is
     * replaced with invalidRect so only that region is cleared and drawn.
     */
    private void redrawBuffer() {
        if (buffer == null || bufferDirty) {
            if (buffer == null || (bufferDirty && (buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()))) {
                buffer = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                        Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            }
            invalidateAll();
            bufferDirty = false;
        }
        Canvas canvas = bufferCanvas;
        canvas.clipRect(invalidRect, Region.Op.REPLACE);

        // With no keyboard the clip has been set but nothing is drawn, and needsRedraw stays set.
        if (keyboard == null) return;
        Paint paint = this.paint;
        Drawable keyBackground = this.keyBackground;
        Rect dirtyRect = this.dirtyRect;
        Rect contentPadding = this.contentPadding;
        final int kbdPaddingLeft = getPaddingLeft();
        final int kbdPaddingTop = getPaddingTop();
        KeyboardKey[] keys = this.keys;
        final KeyboardKey invalidKey = pressedKey;

        paint.setColor(keyTextColor);
        boolean drawSingleKey = false;
        // A clip that fits inside the pressed key, with a 1 pixel tolerance on each side, means
        // only that key needs drawing; getClipBounds returns false for an empty clip.
        if (invalidKey != null && canvas.getClipBounds(dirtyRect)) {
            // Only the invalidated key has to be redrawn when the clip lies within it
            if (invalidKey.x + kbdPaddingLeft - 1 <= dirtyRect.left &&
                    invalidKey.y + kbdPaddingTop - 1 <= dirtyRect.top &&
                    invalidKey.x + invalidKey.width + kbdPaddingLeft + 1 >= dirtyRect.right &&
                    invalidKey.y + invalidKey.height + kbdPaddingTop + 1 >= dirtyRect.bottom) {
                drawSingleKey = true;
            }
        }
        // CLEAR mode erases to transparent only inside the current clip, so keys outside the dirty
        // region keep their pixels.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        for (KeyboardKey key : keys) {
            if (drawSingleKey && invalidKey != key) {
                continue;
            }
            // Labels go through toDisplayCase, so a shifted keyboard draws short lowercase labels
            // in upper case.
            String label = key.label == null ? null : toDisplayCase(key.label).toString();

            Rect bounds = keyBackground.getBounds();
            // The shared background drawable is resized only when the key size differs from its
            // current bounds.
            if (key.width != bounds.right ||
                    key.height != bounds.bottom) {
                keyBackground.setBounds(0, 0, key.width, key.height);
            }
            // Each key is drawn at the origin after translating to its position plus the view
            // padding; the reverse translate at the end of the loop restores the canvas.
            canvas.translate(key.x + kbdPaddingLeft, key.y + kbdPaddingTop);
            keyBackground.draw(canvas);

            if (label != null) {
                // Multi-character labels on keys with a single code use the bold size; single
                // characters and multi-code keys use the normal size.
                if (label.length() > 1 && key.codes.length < 2) {
                    paint.setTextSize(boldTextSize);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    paint.setTextSize(keyTextSize);
                    paint.setTypeface(Typeface.DEFAULT);
                }
                paint.setShadowLayer(shadowRadius, 0, 0, shadowLayerColor);
                // Centres the label horizontally in the content area; the baseline adds half of
                // text size minus descent so the glyphs sit roughly centred vertically.
                canvas.drawText(label,
                        (key.width - contentPadding.left - contentPadding.right) / 2
                                + contentPadding.left,
                        (key.height - contentPadding.top - contentPadding.bottom) / 2
                                + (paint.getTextSize() - paint.descent()) / 2 + contentPadding.top,
                        paint);
                if (null != key.secondarySymbol) {
                    drawSecondarySymbol(key, paint, canvas, contentPadding);
                }
                // Clears the shadow so later drawing with the shared paint has none.
                paint.setShadowLayer(0, 0, 0, 0);
            } else if (key.icon != null) {
                // Centres the icon at its intrinsic size inside the content area, for example a 40
                // px icon in a 100 px key with no padding starts at x 30.
                final int drawableX = (key.width - contentPadding.left - contentPadding.right
                        - key.icon.getIntrinsicWidth()) / 2 + contentPadding.left;
                final int drawableY = (key.height - contentPadding.top - contentPadding.bottom
                        - key.icon.getIntrinsicHeight()) / 2 + contentPadding.top;
                canvas.translate(drawableX, drawableY);
                key.icon.setBounds(0, 0,
                        key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                key.icon.draw(canvas);
                canvas.translate(-drawableX, -drawableY);
            }
            canvas.translate(-key.x - kbdPaddingLeft, -key.y
                    - kbdPaddingTop);
        }
        // Clears the single-key hint so the next redraw defaults to the whole clip.
        pressedKey = null;
        if (dimmed) {
            paint.setColor((int) (dimAlpha * 0xFF) << 24);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        needsRedraw = false;
        invalidRect.setEmpty();
    }

    public static int getPressY(KeyboardView keyboardView) {
        return keyboardView.pressY;
    }

    /**
     * Long-press detection is disabled here; long presses come from the delayed message 4 instead.
     */
    private void initGestureDetector() {
        detector = new GestureDetector(getContext(), new KeyboardGestureListener(this));
        detector.setIsLongpressEnabled(false);
    }

    public static int getPopupWidth(KeyboardView keyboardView) {
        return keyboardView.popupWidth;
    }

    public static int getDownKeyIndex(KeyboardView keyboardView) {
        return keyboardView.downKeyIndex;
    }

    /**
     * Only acts if the window popup is showing; closing it also removes the dim overlay and forces
     * a full redraw.
     */
    private void dismissPreview() {
        if (windowPopup.isShowing()) {
            windowPopup.dismiss();

            dimmed = false;
            invalidateAll();
        }
    }

    /**
     * Commits the touched key immediately at the held key's position, using lastEventTime as the
     * event time. It requires longPressIndex to be a valid index, and it always returns true.
     */
    private boolean commitPendingKey() {
        final KeyboardKey key = keys[longPressIndex];
        showPopupForKey(touchedKeyIndex, key.x, key.y, lastEventTime);
        return true;
    }

    /**
     * Returns the index of the key containing (x, y); if none contains it, the nearest key within
     * averageKeySize when proximity correction is on, or -1. Keys whose first code is 32 or lower
     * never count. When allCodes is given, it also collects the codes of each accepted key into
     * allCodes, sorted by distance alongside keyDistances.
     */
    private int findClosestKey(int x, int y, int[] allCodes) {
        final KeyboardKey[] keys = this.keys;
        int closestKey = -1;
        int closestKeyDist = averageKeySize + 1;
        Arrays.fill(keyDistances, Integer.MAX_VALUE);
        int[] nearKeyIndices = keyboard.getNearestKeys(x, y);
        final int nearestKeysLength = nearKeyIndices.length;
        // Index of the key that contains the point, if any
        int aux=-1;
        for (int i = 0; i < nearestKeysLength; i++) {
            final KeyboardKey key = keys[nearKeyIndices[i]];
            
            int dist = 0;
            boolean isInside = key.isInside(x,y);
            if(isInside)
                aux=nearKeyIndices[i];

            // dist is computed only when proximity correction is on; a key that merely contains
            // the point keeps dist 0 and therefore sorts first.
            if (((proximityCorrection && (dist = key.squaredDistanceFrom(x, y)) < averageKeySize)
                    || isInside)
                    && key.codes[0] > 32) {
                    // Find insertion point
                    final int nCodes = key.codes.length;
                    if (dist < closestKeyDist) {
                        closestKeyDist = dist;
                        closestKey = nearKeyIndices[i];
                    } 

                    if (allCodes != null) {
                        for (int j = 0; j < keyDistances.length; j++) {
                            // Finds the first slot with a larger distance and shifts the tail
                            // right by the key's code count, dropping codes pushed past the end,
                            // then writes the key's codes at that slot.
                            if (keyDistances[j] > dist) {
                                // Make space for nCodes codes
                                System.arraycopy(keyDistances, j, keyDistances, j + nCodes,
                                        keyDistances.length - j - nCodes);
                                System.arraycopy(allCodes, j, allCodes, j + nCodes,
                                        allCodes.length - j - nCodes);
                                for (int c = 0; c < nCodes; c++) {
                                    allCodes[j + c] = key.codes[c];
                                    keyDistances[j + c] = dist;
                                }
                                break;
                            }
                        }
                    }

            }
        }
        // A containing key wins over a closer proximity match.
        if(aux!=-1) return aux;
        return closestKey;
    }

    public static TextView getPreviewText(KeyboardView keyboardView) {
        return keyboardView.previewText;
    }

    /**
     * Makes up to maximumIndex random picks among indices below maximumIndex and returns the first
     * other shuffleable key with the same y and width, meaning the same row and size; it returns
     * null when none of the picks qualify.
     */
    private KeyboardKey findSimilarKey(final KeyboardKey[] keys,
                                       final KeyboardKey anchorKey,
                                       final int maximumIndex,
                                       final Random random) {

        int counter = 0;

        while (counter++ < maximumIndex) {

            KeyboardKey swapKey = keys[random.nextInt(maximumIndex)];

            if (!anchorKey.equals(swapKey) && swapKey.isShuffleable() &&
                    anchorKey.y == swapKey.y && anchorKey.width == swapKey.width) {
                return swapKey;
            }
        }

        return null;
    }

    /**
     * Upper-cases text only when the keyboard reports shift, the text is shorter than 3 characters
     * and it starts with a lowercase letter; other text is returned unchanged. It uses the
     * keyboard's shift state, not this view's shifted field.
     */
    private CharSequence toDisplayCase(CharSequence text) {
        if (keyboard.isShifted() &&
                text != null &&
                text.length() < 3 &&
                Character.isLowerCase(text.charAt(0))) {
            return text.toString().toUpperCase();
        }
        return text;
    }

    /**
     * Decodes a string from the lookup table.
     */
    private static String buildTableString(int index, int lengthOffset, int seed) {
        // The first byte is seed plus 108, and each later byte is the previous value plus the next
        // table entry minus 3, read from index plus 4 onward; the string has 44 minus lengthOffset
        // bytes.
        int value = seed + 108;
        byte[] table = lookupBytes;
        int count = 44 - lengthOffset;
        int position = index + 4;
        final byte[] bytes = new byte[count];
        int i;
        int next;
        // The table is a non-null constant, so the else branch is the one that runs.
        if (table == null) {
            i = 0;
            next = position;
            next++;
            value = value + position - 3;
        } else {
            i = 0;
            next = position;
        }
        while (true) {
            bytes[i] = (byte) value;
            if (++i == count) {
                // Builds the string with the deprecated high-byte constructor, so every char is
                // the byte's value with a high byte of 0.
                return new String(bytes, 0);
            }
            byte b = table[next];
            next++;
            value = b + value - 3;
        }
    }

    /**
     * Sends the key at keyIndex to the listener. Keys with text send that text and then a key
     * press of -1. Other keys send a code together with up to popupSlotCount nearby candidate
     * codes from findClosestKey, unused slots being -1. The key and time are stored afterwards so
     * the next tap can be recognised as a multi-tap.
     */
    private void showPopupForKey(int keyIndex, int x, int y, long eventTime) {
        if (keyIndex != -1 && keyIndex < keys.length) {
            final KeyboardKey key = keys[keyIndex];
            if (key.text != null) {
                actionListener.onText(key.text);
                // Don't know code, pass -1
                actionListener.onKeyPress(-1);
            } else {
                int code = key.codes[0];
                int[] codes = new int[popupSlotCount];
                Arrays.fill(codes, -1);
                findClosestKey(x, y, codes);
                // Multi-tap
                if (popupCycling) {
                    // Index -1 marks the first tap of a cycle: it becomes 0 and nothing is
                    // deleted. A later tap first sends DELRET to replace the previous character.
                    // Example: codes {a, b, c}, second tap within holdDelta, index 1, so DELRET
                    // then b.
                    if (popupIndex != -1) {
                        actionListener.onCodesInput(DELRET, spareLimit);
                    } else {
                        popupIndex = 0;
                    }
                    code = key.codes[popupIndex];
                }
                actionListener.onCodesInput(code, codes);
                actionListener.onKeyPress(code);
            }
            // Remember the last sent key
            popupKeyIndex = keyIndex;
            lastEventTime = eventTime;
        }
    }

    /**
     * Decides whether this press continues a multi-tap. For a multi-code key, a press on the same
     * key before lastEventTime plus holdDelta advances popupIndex modulo the code count, and any
     * other press sets it to -1 to start a cycle. For a single-code key, a late press or a press
     * on another key resets the cycle state.
     */
    private void updateRepeatState(long eventTime, int keyIndex) {
        if (keyIndex != -1) {
            KeyboardKey key = keys[keyIndex];
            if (key.codes.length > 1) {
                popupCycling = true;
                if (eventTime < lastEventTime + holdDelta
                        && keyIndex == popupKeyIndex) {
                    popupIndex = (popupIndex + 1) % key.codes.length;
                } else {
                    popupIndex = -1;
                }
            } else if (eventTime > lastEventTime + holdDelta
                    || keyIndex != popupKeyIndex) {
                resetTouchState();
            }
        }
    }

    /**
     * Draws a one-character secondary symbol in the corner chosen by the settings and restores the
     * paint's size and colour afterwards; other symbol lengths throw. The glyph width is measured
     * only for right-hand corners, where it pushes the symbol left: a key 100 wide, right padding
     * 5, offset 4 and width 10 gives x 81.
     */
    private void drawSecondarySymbol(KeyboardKey key, Paint paint, Canvas canvas, Rect padding) {
        if (key.secondarySymbol.length() != 1) {
            throw new IllegalArgumentException(buildTableString(lookupBytes[18], lookupBytes[48],
                    lookupBytes[10]).intern());
        }
        float textSize = paint.getTextSize();
        int color = paint.getColor();
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);
        int symbolWidth;
        if (secondaryPosition != SecureInputMethodSettings.SecondarySymbolPosition.TopRight
                && secondaryPosition != SecureInputMethodSettings.SecondarySymbolPosition.BottomRight) {
            symbolWidth = 0;
        } else {
            float[] widths = new float[1];
            paint.getTextWidths(key.secondarySymbol, 0, 1, widths);
            symbolWidth = (int) widths[0];
        }
        int symbolY;
        int symbolX;
        switch (secondaryPosition) {
            case TopLeft:
                symbolX = labelPadding + padding.left;
                // Top positions use the symbol text size as the baseline drop, so the glyph sits
                // below the inset; bottom positions put the baseline at the inset above the bottom
                // padding.
                symbolY = padding.top + labelInset + labelTextSize;
                break;
            case TopRight:
                symbolX = key.width - padding.right - labelPadding - symbolWidth;
                symbolY = padding.top + labelInset + labelTextSize;
                break;
            case BottomRight:
                symbolX = key.width - padding.right - labelPadding - symbolWidth;
                symbolY = key.height - padding.bottom - labelInset;
                break;
            case BottomLeft:
                symbolX = labelPadding + padding.left;
                symbolY = key.height - padding.bottom - labelInset;
                break;
            default:
                throw new IllegalArgumentException(buildTableString(62, lookupBytes[9], lookupBytes[31])
                        .intern() + secondaryPosition);
        }
        canvas.drawText(key.secondarySymbol, 0, 1, symbolX, symbolY, paint);
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    public static void showPreview(KeyboardView keyboardView, int keyIndex) {
        keyboardView.showPreview(keyIndex);
    }

    public static void showPopupForKey(KeyboardView keyboardView, int keyIndex, int x, int y, long eventTime) {
        keyboardView.showPopupForKey(keyIndex, x, y, eventTime);
    }

     /**
      * Walks the keys from the end; each shuffleable key is swapped through swapWith with a random
      * shuffleable key of the same row and width at or before its own index. Keys with no such
      * partner stay put. Only setKeyboard calls this, and only when isShifted is true.
      */
     private void shuffleKeys(final KeyboardKey[] keys) {

        final Random random = new Random();

        for (int currentIndex = keys.length - 1; currentIndex > 0; currentIndex--) {

            KeyboardKey currentKey = keys[currentIndex];

            if (!currentKey.isShuffleable()) {
                continue;
            }

            KeyboardKey similarKey = findSimilarKey(keys, currentKey, currentIndex + 1, random);

            if (null == similarKey) {
                continue;
            }

            currentKey.swapWith(similarKey);
        }
    }

    /**
     * Offers the touched key to handleLongPress; on success the rest of the touch is marked
     * consumed so ACTION_UP does not also commit the key.
     */
    private boolean handlePressedKey(MotionEvent event) {
        boolean result = false;
        if (touchedKeyIndex >= 0 && touchedKeyIndex < keys.length) {
            if ((result = handleLongPress(keys[touchedKeyIndex])))
                gestureConsumed = true;
        }
        return result;
    }

    /**
     * Handles one single-pointer event in padding-adjusted coordinates; it always returns true, so
     * the view keeps receiving the sequence. ACTION_DOWN records the key and start time, updates
     * multi-tap state and schedules the long-press messages. ACTION_MOVE tracks sliding between
     * keys, ACTION_UP commits the chosen key, and ACTION_CANCEL abandons the touch.
     */
    private boolean processTouch(MotionEvent event, boolean isSecondaryEvent) {
        int pointerX = (int) event.getX() - getPaddingLeft();
        int pointerY = (int) event.getY() - getPaddingTop();

        if (pointerY >= -this.touchOffsetY)
            pointerY += this.touchOffsetY;

        final int action = event.getAction();
        final long currentTime = event.getEventTime();
        // Hit testing uses adjusted coordinates and collects no candidate codes, so proximity
        // rules apply but nothing is sorted.
        final int keyIndex = findClosestKey(pointerX, pointerY, null);

        secondaryTouch = isSecondaryEvent;

        // The velocity tracker restarts on each down so speed is measured per gesture.
        if (action == MotionEvent.ACTION_DOWN)
            touchTracker.clear();

        touchTracker.addMovement(event);

        if (gestureConsumed && action == MotionEvent.ACTION_UP && longPressKey != null) {
            // Release the key whose secondary symbol was entered by the long press
            actionListener.onKeyPress(longPressKey.codes[0]);
            longPressKey = null;

        } else if (!gestureConsumed || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL) {
            // When the gesture detector consumes the event, the selection is cleared and the
            // pending down and long-press messages are dropped, so no key is committed by them.
            if (detector.onTouchEvent(event)) {
                setSelectedKey(-1);
                handler.removeMessages(3);
                handler.removeMessages(4);
            } else if (!dimmed || action == MotionEvent.ACTION_CANCEL) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        gestureConsumed = false;
                        pressX = pointerX;
                        pressY = pointerY;
                        lastX = pointerX;
                        lastY = pointerY;
                        holdElapsed = 0L;
                        holdTime = 0L;
                        previousKey = -1;
                        touchedKeyIndex = keyIndex;
                        downKeyIndex = keyIndex;
                        downTime = event.getEventTime();
                        touchStartTime = downTime;
                        updateRepeatState(currentTime,keyIndex);

                        // Reports the code under the finger as soon as it goes down, or 0 when no
                        // key is hit.
                        actionListener.onCodeInput(keyIndex != -1 ? keys[keyIndex]
                                .codes[0] : 0);

                        // A repeatable key posts message 3 after 400 ms and commits once at once;
                        // if that marks the gesture consumed, the long-press schedule and
                        // selection below are skipped.
                        if (touchedKeyIndex >= 0
                                && keys[touchedKeyIndex].repeatable) {
                            longPressIndex = touchedKeyIndex;

                            Message msg = handler.obtainMessage(3);
                            handler.sendMessageDelayed(msg, 400);

                            commitPendingKey();
                            if (gestureConsumed) {
                                longPressIndex = -1;
                                break;
                            }
                        }

                        if (touchedKeyIndex != -1) {
                            Message msg = handler.obtainMessage(4, event);
                            handler.sendMessageDelayed(msg, longPressTimeout);
                        }
                        setSelectedKey(keyIndex);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        boolean continueLongPress = false;
                        // Three cases when on a key: the first key reached after starting off any
                        // key, staying on the same key, which adds to holdTime and keeps the
                        // pending long press, or sliding to a new key. The last case applies only
                        // when no repeatable key is held, and it saves the old key and its last
                        // position.
                        if (keyIndex != -1) {
                            if (touchedKeyIndex == -1) {
                                touchedKeyIndex = keyIndex;
                                holdTime = currentTime - downTime;
                            } else if (keyIndex == touchedKeyIndex) {
                                holdTime += currentTime - touchStartTime;
                                continueLongPress = true;
                            } else if (longPressIndex == -1) {
                                resetTouchState();
                                previousKey = touchedKeyIndex;
                                lastX = currentX;
                                lastY = currentY;
                                holdElapsed = holdTime + currentTime - touchStartTime;
                                touchedKeyIndex = keyIndex;
                                holdTime = 0;
                            }
                        }
                        // Any change of key restarts the long-press timer, and leaving all keys
                        // cancels it.
                        if (!continueLongPress) {
                            // Cancel old longpress
                            handler.removeMessages(4);
                            // Start new longpress if key has changed
                            if (keyIndex != -1) {
                                Message msg = handler.obtainMessage(4, event);
                                handler.sendMessageDelayed(msg, longPressTimeout);
                            }
                        }
                        setSelectedKey(touchedKeyIndex);
                        touchStartTime = currentTime;
                        break;

                    case MotionEvent.ACTION_UP:
                        cancelPendingMessages();
                        if (keyIndex == touchedKeyIndex) {
                            holdTime += currentTime - touchStartTime;
                        } else {
                            resetTouchState();
                            previousKey = touchedKeyIndex;
                            holdElapsed = holdTime + currentTime - touchStartTime;
                            touchedKeyIndex = keyIndex;
                            holdTime = 0;
                        }
                        // A very short touch after sliding off a key counts for the previous key
                        if (holdTime < holdElapsed && holdTime < 70 && previousKey != -1) {
                            touchedKeyIndex = previousKey;
                            pointerX = lastX;
                            pointerY = lastY;
                        }

                        setSelectedKey(-1);
                        Arrays.fill(pendingKeys, -1);
                        // Nothing is committed while a repeatable key is held, while dimmed, or
                        // after a long press or gesture consumed the touch.
                        if (longPressIndex == -1 && !dimmed && !gestureConsumed) {
                            showPopupForKey(touchedKeyIndex, pointerX, pointerY, currentTime);
                        }
                        // keyIndex is the key under the finger at the up event, which can differ
                        // from the committed key.
                        invalidateKey(keyIndex);
                        longPressIndex = -1;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancelPendingMessages();
                        dismissPreview();
                        // Don't execute the up actions for cancelled keys.
                        gestureConsumed = true;
                        setSelectedKey(-1);
                        invalidateKey(touchedKeyIndex);

                        break;

                    default:
                        break;
                }
                // Saved only when the event was processed, for use by the next slide to another
                // key.
                currentX = pointerX;
                currentY = pointerY;
            }
        }

        return true;
    }

    public static boolean handlePressedKey(KeyboardView keyboardView, MotionEvent event) {
        return keyboardView.handlePressedKey(event);
    }

    /**
     * Shows or moves the preview popup above the key at index, with an icon or display-case label
     * and the label size rules of the drawing code. The position starts in view coordinates, the
     * window location and offsets are added, and if the result would be above the top of the
     * screen the preview is moved one height down and 2.5 key widths sideways. Example: a 100 px
     * key in the left half moves 250 px right.
     */
    private void showPreview(int index) {
        PopupWindow cont = previewPopup;
        final KeyboardKey[] keys = this.keys;
        if (index >= 0 && index < keys.length) {
            final KeyboardKey key = keys[index];

            if (key.icon != null) {
                final Drawable icon = key.iconPreview != null ? key.iconPreview : key.icon;
                previewText.setCompoundDrawables(null, null, null, icon);
                previewText.setText(null);
            } else {
                previewText.setCompoundDrawables(null, null, null, null);
                previewText.setText(getKeyLabel(key));
                if (key.label.length() > 1 && key.codes.length < 2) {
                    previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
                    previewText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupTextSize);
                    previewText.setTypeface(Typeface.DEFAULT);
                }
            }
            previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The popup is at least as wide as the key plus the text view's horizontal padding,
            // and wider when the measured text needs it.
            int popupWidth = Math.max(previewText.getMeasuredWidth(), key.width + previewText
                    .getPaddingLeft() + previewText.getPaddingRight());
            final int popupHeight = this.popupHeight;
            ViewGroup.LayoutParams lp = previewText.getLayoutParams();
            if (lp != null) {
                lp.width = popupWidth;
                lp.height = popupHeight;
            }
            if (!popupCentered) {
                popupX = key.x - previewText.getPaddingLeft() + getPaddingLeft();
                popupY = key.y - popupHeight + popupOffset;
            } else {
                popupX = 160 - previewText.getMeasuredWidth() / 2;
                popupY = -previewText.getMeasuredHeight();
            }
            // Drops a pending message 2 so a preview about to be shown is not dismissed by an
            // earlier release.
            handler.removeMessages(2);

            getLocationInWindow(windowLocation);
            windowLocation[0] += windowOffsetX;
            windowLocation[1] += windowOffsetY;

            previewText.getBackground().setState(key.popupResId != 0 ? emptyStateSet : EMPTY_STATE_SET);
            popupX += windowLocation[0];
            popupY += windowLocation[1];

            // Need window coordinates to adjust y
            getLocationOnScreen(windowLocation);
            if (popupY + windowLocation[1] < 0) {
                // Move the preview beside the key when it would go above the screen
                if (key.x + key.width <= getWidth() / 2) {
                    popupX += (int) (key.width * 2.5);
                } else {
                    popupX -= (int) (key.width * 2.5);
                }
                popupY += popupHeight;
            }
            // A visible popup is moved and resized in place; otherwise it is sized and shown at
            // window coordinates relative to parentView.
            if (cont.isShowing()) {
                cont.update(popupX, popupY, popupWidth, popupHeight);
            } else {
                cont.setWidth(popupWidth);
                cont.setHeight(popupHeight);
                cont.showAtLocation(parentView, Gravity.NO_GRAVITY, popupX, popupY);
            }
            previewText.setVisibility(VISIBLE);
        }
    }

    public static boolean isSecondaryTouch(KeyboardView keyboardView) {
        return keyboardView.secondaryTouch;
    }

    @Override
    public void onClick(View v) {
        dismissPreview();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsRedraw || buffer == null || bufferDirty)
            redrawBuffer();
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {

        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop()
                    + getPaddingBottom());
        } else {
            int width = keyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getSize(widthMeasureSpec) < width + 10) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            setMeasuredDimension(width, keyboard.getHeight() + getPaddingTop()
                    + getPaddingBottom());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);


        if (keyboard != null) {
            Keyboard r = keyboard;
            byte b16 = lookupBytes[48];
            // The new width and height are passed to a keyboard method found by reflection, whose
            // name is built from the byte table.
            ReflectionLookup.invokeMethod(r, buildTableString(b16, b16 | 0x26, lookupBytes[68]).intern(), new Class[] { Integer.TYPE, Integer.TYPE }, Integer.valueOf(w), Integer.valueOf(h));
        }
        // Release buffer, just in case the new screen is smaller
        buffer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        final int pointerCount = me.getPointerCount();
        final int action = me.getAction();
        final long time = me.getEventTime();
        boolean result;
        
        if (pointerCount != lastPointerCount) {
            if (pointerCount == 1) {
                // Send a down event for the latest pointer
                MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                        me.getX(), me.getY(), me.getMetaState());
                result = processTouch(down, false);
                // Synthetic events are recycled right after use because obtain takes them from a
                // shared pool.
                down.recycle();
                // If it's an up action, then deal with secondary pointer as if it were primary
                if (action == MotionEvent.ACTION_UP) {

                    result = processTouch(me, true);
                }
            } else {
                // Send an up event for the last pointer
                MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                        touchDownX, touchDownY, me.getMetaState());
                result = processTouch(up, true);
                up.recycle();
            }
        } else {
            if (pointerCount == 1) {
                result = processTouch(me, false);
                touchDownX = me.getX();
                touchDownY = me.getY();
            } else {
                result = true;
            }
        }
        lastPointerCount = pointerCount;
        return result;
    }

    public void resetActionListener() {
        actionListener.onClear();
    }

    public void releaseResources() {
        if (previewPopup.isShowing())
            previewPopup.dismiss();
        cancelPendingMessages();
        dismissPreview();
        buffer = null;
        bufferCanvas = null;
        keyPreviews.clear();
    }

    public void clearListenerState() {
        actionListener.onShift();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void notifyKeyboardOpened() {
         actionListener.onDone();
    }

    public void notifyListenerClosed() {
        actionListener.onCancel();
    }

    /**
     * Adds the key's rectangle, offset by padding, to invalidRect, repaints the buffer at once and
     * invalidates just that rectangle of the view; null keys or an index out of range, including
     * -1, do nothing.
     */
    public void invalidateKey(int keyIndex) {
        if (keys == null)
            return;
        if (keyIndex < 0 || keyIndex >= keys.length) {
            return;
        }
        final KeyboardKey key = keys[keyIndex];
        pressedKey = key;

        invalidRect.union(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x
                + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
        
        redrawBuffer();
        invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height
                        + getPaddingTop());
    }

    /**
     * Switches to a new keyboard: clears the old selection and pending messages, copies and
     * possibly shuffles the keys, then requests layout, a reallocated buffer and a full redraw.
     * Marking the gesture consumed makes any touch still in progress inert until the next down. A
     * null keyboard is not accepted.
     */
    public void setKeyboard(Keyboard keyboard) {
        if (this.keyboard != null) {
            setSelectedKey(-1);
        }
        cancelPendingMessages();
        this.keyboard = keyboard;
        List<KeyboardKey> keys = keyboard.getKeys();
        this.keys = keys.toArray(new KeyboardKey[keys.size()]);
        if (isShifted()){
            shuffleKeys(this.keys);
        }
        requestLayout();
        // Hint to reallocate a buffer for the buffer
        bufferDirty = true;
        invalidateAll();
        updateAverageKeySize(keyboard);
        keyPreviews.clear();
        gestureConsumed = true;
    }

    public void setActionListener(KeyboardCallback listener) {
        actionListener = listener;
    }

    public void setShifted(boolean shiftState) {
        shifted = shiftState;
    }

    public boolean isShifted() {
        return shifted;
    }

    /**
     * Enters the key's second code only when the entering method allows long presses and the key
     * has a secondary symbol and exactly two codes. The key is remembered so the following
     * ACTION_UP can report its first code as pressed.
     */
    protected boolean handleLongPress(final KeyboardKey key) {
        if ((secondaryEnteringMethod != SecureInputMethodSettings.SecondarySymbolEnteringMethod.LongPress
                && secondaryEnteringMethod != SecureInputMethodSettings.SecondarySymbolEnteringMethod.DoubleTapOrLongPress)
                || key.secondarySymbol == null || key.codes.length != 2) {
            return false;
        }
        actionListener.onCodesInput(key.codes[1], key.codes);
        longPressKey = key;
        return true;
    }

    /**
     * Marks the whole view dirty so the next onDraw repaints every key into the buffer.
     */
    public void invalidateAll() {
        invalidRect.union(0, 0, getWidth(), getHeight());
        needsRedraw = true;
        invalidate();
    }
}
