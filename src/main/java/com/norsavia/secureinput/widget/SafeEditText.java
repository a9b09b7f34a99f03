/*
 * An EditText subclass that keeps typed text out of the platform's own buffer. Each setText call
 * XORs the text with a random 256-byte key created once when the class loads, Base64-encodes the
 * result into secureText, and hands the superclass an empty string. Keys arrive through onKey from
 * the shared secure keyboard, which edits the decoded text at selectionIndex and writes it back
 * through setText. onDraw paints either the decoded characters or a row of bullets itself, plus a
 * cursor line that a task on one shared scheduler toggles. Saving instance state parks the encoded
 * text in PendingTextStore under a random session id, and restoring takes it back by that id.
 */
package com.norsavia.secureinput.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CursorBlinkRunner;
import com.norsavia.core.SecureKeyListener;
import com.norsavia.core.PendingTextStore;
import com.norsavia.core.SafeEditTextClickListener;
import com.norsavia.core.SafeEditTextKeyListener;
import com.norsavia.core.SafeEditTextLongClickListener;
import com.norsavia.core.SafeEditTextMovementMethod;
import com.norsavia.core.SafeEditTextSavedState;
import com.norsavia.core.SecureKeyboardManager;
import com.norsavia.core.SortablePoint;
import com.norsavia.core.TextScroller;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A custom <code>EditText</code>-based widget designed to prevent others
 * from reading text input by the user.
 */
@PublicAPI

public final class SafeEditText extends EditText implements SecureKeyListener {

    /**
     * Alignment value for {@link #setVerticalTextAlign(int)} and
     * {@link #getVerticalTextAlign()}.
     * <p>
     * Vertically align unfilled areas of the text box with the center edge.
     */
    public static final int ALIGN_CENTER_VERTICAL = 0;

    /**
     * Alignment value for {@link #setVerticalTextAlign(int)} and
     * {@link #getVerticalTextAlign()}.
     * <p>
     * Vertically align unfilled areas of the text box with the lower edge.
     */
    public static final int ALIGN_OFFSET_TO_LOWER_EDGE = 1;

    /**
     * Builds a string of <code>repeat</code> copies of <code>character</code>
     */
    private String repeatChar(final int repeat, final char character) {
        final String readyToReturn;
        if (repeat > 0) {
            final char[] frame = new char[repeat];
            Arrays.fill(frame, character);
            readyToReturn = new String(frame);
        } else {
            readyToReturn = "";
        }
        return readyToReturn;
    }

    /**
     * Prefix for logs in this class
     */
    private static final String TAG = SafeEditText.class.getSimpleName();

    /**
     * The scheduler every {@link SafeEditText} shares
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Key under which the text is kept while the instance state is saved
     */
    private CharSequence sessionId;

    /**
     * State of this {@link SafeEditText}'s contents
     */
    private boolean showText = false;
    /**
     * Cursor position as an index into the decoded text, from 0 to its length; setSelectionIndex
     * enforces the range and setText clamps it down when the text shrinks.
     */
    private int selectionIndex = 0;
    /**
     * Flipped by the blink task through setCursorLineVisible; drawCursorLine paints only while it
     * is true.
     */
    private boolean cursorLineVisible = false;
    /**
     * One bullet per character of the last text set, or of the saved length on restore; onDraw
     * paints it whenever showText is false.
     */
    private CharSequence maskedText;

    /**
     * Holds the Base64 XOR form outside edit mode and the raw text in edit mode; setSecureText
     * resets it to the empty string for null or empty input.
     */
    private CharSequence secureText;

    /**
     * GUI helpers
     */
    private final TextScroller maskRenderer = new TextScroller(this);
    /**
     * Kept here rather than passed to super, because the overridden setter must not replace the
     * internal click listener installed in onFinishInflate; that listener reads this value through
     * getUserClickListener.
     */
    private View.OnClickListener userClickListener;
    /**
     * startCursorBlink schedules nothing while this is false.
     */
    private boolean cursorVisibleFlag = true;
    /**
     * Recorded only when the window loses focus, so that regaining window focus reopens the
     * keyboard and restarts blinking only for a view that was focused before.
     */
    private boolean hadWindowFocus;
    /**
     * The gravity callers asked for; the superclass is always given Gravity.LEFT, and getGravity
     * reports this value instead.
     */
    private int gravityValue;
    private View.OnLongClickListener userLongClickListener;
    /**
     * Non-null exactly while a blink task is scheduled; startCursorBlink and stopCursorBlink both
     * use it as their guard.
     */
    private ScheduledFuture<?> blinkFuture;
    private View.OnKeyListener userKeyListener;
    /**
     * Installed on the superclass in onFinishInflate; onKey also calls it directly with synthetic
     * ENTER and DEL key events.
     */
    private View.OnKeyListener internalKeyListener = new SafeEditTextKeyListener(this);
    private CursorBlinkRunner cursorBlinkTask;
    private final SecureKeyboardManager secureKeyboard;


    public SafeEditText(Context context) {
        this(context, null);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style attribute, as EditText does.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A password input type is set alongside the custom drawing and input handling.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The android:text value goes through the overridden setText, so it is encoded and masked
        // like typed text; a missing attribute yields null, which becomes empty text.
        setText(readTextAttribute(context, attrs, defStyle));

        secureKeyboard = SecureKeyboardManager.getInstance();
        setMovementMethod(new SafeEditTextMovementMethod(this, null));
        // A fresh random id per instance names this view's entry in PendingTextStore when instance
        // state is saved.
        sessionId = UUID.randomUUID().toString();
    }

    private boolean isMaskingActive() {
        // True only while the text is shown and not empty; onDraw then draws the real characters
        // one at a time instead of a single string.
        return showText && !TextUtils.isEmpty(secureText);
    }

    /**
     * Stops blinking this {@link SafeEditText}'s cursor.
     */
    private void stopCursorBlink() {
        // Calling this when nothing is scheduled does nothing. cancel(false) lets a tick already
        // running finish; invalidate redraws so a visible cursor line is erased.
        if (blinkFuture != null) {
            blinkFuture.cancel(false);
            blinkFuture = null;
            cursorBlinkTask = null;
            cursorLineVisible = false;
            invalidate();
        }
    }

    private String decodeSecureText(String secureText) {
        try {
            byte[] textBytes = secureText.getBytes(Charset.defaultCharset());
            // Reverses encodeSecureText: Base64 decoding restores the XOR bytes, a second XOR with
            // the same key restores the original bytes, and buildString supplies the charset name
            // used to turn them into a String.
            return new String(xorWithKey(Base64.decode(textBytes, Base64.DEFAULT)), buildString(lookupTable[157], lookupTable[15], lookupTable[15] | 0x97));
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception from the String constructor is rethrown unchecked, so
            // callers such as getDisplayText declare nothing.
            throw new IllegalStateException(e);
        }
    }

    private byte[] xorWithKey(byte[] input) {
        // Output length always equals input length. The key index wraps, so byte 256 uses key byte
        // 0 and byte 257 uses key byte 1; applying the method twice returns the input.
        byte[] output = new byte[input.length];
        byte[] secret = randomKey;
        int keyPosition = 0;
        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ secret[keyPosition]);
            keyPosition++;
            if (keyPosition >= secret.length) {
                keyPosition = 0;
            }
        }
        return output;
    }


    /**
     * Hides this {@link SafeEditText}'s native keyboard
     */
    private void hideKeyboard() {
        ((InputMethodManager) getContext()
                .getSystemService(buildString(lookupTable[32], lookupTable[204], -lookupTable[45]))
        )
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Clips <code>canvas</code> to the bounds specified by the compound padding returned by
     * {@link #getCompoundPaddingLeft()} and the sibling functions
     */
    private void clipCanvasToText(Canvas canvas) {
        int cl = getCompoundPaddingLeft();
        int ct = getCompoundPaddingTop();
        int cr = getCompoundPaddingRight();
        int cb = getCompoundPaddingBottom();
        int sx = getScrollX();
        int sy = getScrollY();
        int right = getRight();
        int left = getLeft();
        int bottom = getBottom();
        int top = getTop();

        // This save is undone by the canvas.restore at the end of drawMaskedText and
        // drawSecureText, which must always follow a call here.
        canvas.save();

        int extendedPaddingTop = getExtendedPaddingTop();
        int extendedPaddingBottom = getExtendedPaddingBottom();

        // The clip is the text area in scrolled coordinates. The top padding is clipped only once
        // scrolled vertically, and the bottom padding is kept visible only when scrolled to the
        // end of the layout.
        canvas.clipRect(
                cl + sx,
                (sy == 0) ? 0.0F : (extendedPaddingTop + sy),
                sx + (right - left) - cr,
                sy + (bottom - top)
                        - ((sy == getLayout().getHeight() - (bottom - top - cb - ct))
                        ? 0
                        : extendedPaddingBottom));
        // The translate makes (0, 0) the top-left corner of the text area, the origin the
        // TextScroller coordinates are drawn against.
        canvas.translate(cl, extendedPaddingTop);
    }

    /**
     * Starts blinking this {@link SafeEditText}'s cursor
     */
    private void startCursorBlink() {
        // Does nothing if a task is already scheduled or the cursor is hidden. The task runs at
        // once and then every 500 ms on the one scheduler thread shared by every instance.
        if (blinkFuture == null) {
            if (isCursorVisible()) {
                cursorBlinkTask = new CursorBlinkRunner(this, null);
                blinkFuture = scheduler.scheduleAtFixedRate(cursorBlinkTask, 0, 500, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Gets this {@link SafeEditText}'s text to display.
     *
     * @return The text to display
     */
    private CharSequence getDisplayText() {
        // Decodes on every call, so each draw, key press and selection check pays for Base64 and
        // XOR; secureText must not be null here.
        return (isInEditMode() ? secureText : decodeSecureText(secureText.toString()));
    }

    /**
     * Gets the on-screen Y coordinate of the bottom of this {@link SafeEditText}
     *
     * @return The coordinate in pixels
     */
    private int getWindowBottom() {
        int[] buffer = new int[]{0, 0};
        getLocationInWindow(buffer);
        // Window-relative top plus height gives the y coordinate of the bottom edge, which
        // showSecureKeyboard passes to the keyboard for placement.
        return buffer[1] + getHeight();
    }

    /**
     * Reads the static <code>android:text</code> attribute value and returns it
     *
     * @param context  where to find the attribute
     * @param attrs    where to search for the attribute
     * @param defStyle what to use as default value
     *
     * @return the value for the attribute
     */
    private CharSequence readTextAttribute(final Context context, final AttributeSet attrs, final int defStyle) {
        // Only android:text is requested, so index 0 is that attribute; getText yields null when
        // it is not set, and the TypedArray is recycled before returning.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.text}, defStyle, 0);
        final CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    /**
     * Decodes a string from the lookup table
     */
    private static String buildString(int offset, int length, int index) {
        // Builds length + 5 bytes. The first is 111 - offset, and each next byte is the previous
        // one minus the next table entry minus 2, reading from position 155 - index. The bytes
        // become chars with a zero high byte, and the interned String is returned.
        byte[] table = lookupTable;
        int size = length + 5;
        int value = 111 - offset;
        int position = 155 - index;
        byte[] result = new byte[size];
        int last = size - 1;
        int count;
        if (table == null) {
            count = 0;
            position++;
            value = -last + value - 2;
        } else {
            count = 0;
        }
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0).intern();
            }
            count++;
            byte delta = table[position];
            position++;
            value = -delta + value - 2;
        }
    }

    /**
     * Inserts <code>sourceAdapter</code> into <code>subject</code> characterwise
     *
     * @param subject      where to insert
     * @param insertIndex  an index in <code>subject</code> to write at
     * @param sourceAdapter    what to insert
     *
     * @return <code>subject</code> with the inserted change or original string in case of an error
     */
    private String insertCharAt(String subject, int insertIndex, final char sourceAdapter) {
        // Returns subject unchanged when it is null or insertIndex lies outside 0 to length. For
        // example, "abd" with index 2 and 'c' gives "abcd"; an index equal to the length appends.
        if (subject != null && 0 <= insertIndex && insertIndex <= subject.length()) {
            final StringBuilder builder = new StringBuilder(subject.length() + 1);
            if (insertIndex > 0) {
                builder.append(subject.substring(0, insertIndex));
            }
            builder.append(sourceAdapter);
            if (insertIndex < subject.length()) {
                builder.append(subject.substring(insertIndex));
            }
            subject = builder.toString();
        }
        return subject;
    }

    /**
     * Deletes a character from the string
     *
     * @param subject     where to delete a char from
     * @param deleteIndex the index of the char to be deleted
     *
     * @return <code>subject</code> with a character deleted or original string in case of an error
     */
    private String deleteCharAt(String subject, int deleteIndex) {
        // Returns subject unchanged when it is null or the index lies outside 0 to length - 1, so
        // an empty string is never changed. For example, "abcd" with index 2 gives "abd".
        if (subject != null && 0 <= deleteIndex && deleteIndex <= subject.length() - 1) {
            final StringBuilder builder = new StringBuilder(subject.length() - 1);
            if (deleteIndex > 0) {
                builder.append(subject.substring(0, deleteIndex));
            }
            if (deleteIndex < subject.length() - 1) {
                builder.append(subject.substring(deleteIndex + 1));
            }
            subject = builder.toString();
        }
        return subject;
    }

    /**
     * Sets the current cursor position
     *
     * @param position an index in the current character stream
     *
     * @throws java.lang.IllegalArgumentException - If position is not in the range 0...length()
     */
    private void setSelectionIndex(int position) {
        // The upper bound is inclusive, so a cursor after the last character is valid. The
        // exception message is built by formatting a buildString pattern with the length and the
        // bad position.
        if (position < 0 || position > getDisplayText().length()) {
            throw new IllegalArgumentException(String.format(
                    buildString(lookupTable[123], lookupTable[59] + 1, 147), getDisplayText().length(), position));
        }
        selectionIndex = position;
        invalidate();
    }

    private void setSecureText(CharSequence secureText) {
        // Reset first, so null or empty input leaves an empty string rather than the previous
        // text.
        this.secureText = "";

        if (!TextUtils.isEmpty(secureText)) {
            this.secureText = (!isInEditMode() ? encodeSecureText(secureText.toString()) : secureText);
        }
    }

    private void drawMaskedText(Canvas canvas) {
        clipCanvasToText(canvas);
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        // Each SortablePoint carries a character index as its priority and, through getY, a
        // horizontal offset added to the scroll position to give that character's x coordinate.
        List<SortablePoint> unSorted = TextScroller.getCharInfos(maskRenderer);

        // The cursor is painted before the characters so that glyphs draw over it.
        drawCursorLine(canvas, textPaint);

        char[] drawnString = new char[1];
        CharSequence displayText = getDisplayText();
        // Shuffling makes each frame issue one drawText per character in a random order; the sort
        // afterwards puts the points back in their natural order.
        Collections.shuffle(unSorted);
        for (SortablePoint sortablePoint : unSorted) {
            drawnString[0] = displayText.charAt(SortablePoint.getPriority(sortablePoint));
            canvas.drawText(drawnString, 0, 1, maskRenderer.getMaxScroll() + SortablePoint.getY(sortablePoint), maskRenderer.getBaselineY(), textPaint);
        }
        Collections.sort(unSorted);
        canvas.restore();
    }

    private void drawCursorLine(Canvas canvas, TextPaint textPaint) {
        // Two 2 px lines are drawn, white and then black 2 px to its right, on a copied paint, so
        // the caller's paint keeps its color.
        if (cursorLineVisible) {
            float x, y1, y2;
            x = maskRenderer.getVisibleCursorX();
            y1 = maskRenderer.getVerticalOffset();
            y2 = y1 + maskRenderer.getLineHeight();
            TextPaint reversePaint = new TextPaint(textPaint);
            reversePaint.setColor(0xffffffff);

            reversePaint.setStrokeWidth(2);
            canvas.drawLine(x, y1, x, y2, reversePaint);
            reversePaint.setColor(0xff000000);
            canvas.drawLine(x + 2, y1, x + 2, y2, reversePaint);
        }
    }

    /**
     * Draws the whole string in one call at the scroll offset; onDraw passes bullets or decoded
     * text with either the text or the hint color.
     */
    private void drawSecureText(Canvas canvas, String text, int color) {
        clipCanvasToText(canvas);
        TextPaint textPaint = new TextPaint(getPaint());
        textPaint.setColor(color);

        drawCursorLine(canvas, textPaint);

        canvas.drawText(text, maskRenderer.getMaxScroll(), maskRenderer.getBaselineY(), textPaint);
        canvas.restore();
    }

    /**
     * Hides the secure keyboard
     *
     * @see #showSecureKeyboard()
     */
    public void dismissSecureKeyboard() {
        // Unlike hideSecureKeyboard, this always calls release, as configuration changes, state
        // saving and window focus loss also do.
        secureKeyboard.release();
    }

    @Override
    public void extendSelection(int index) {
        //stub
    }

    @Override
    public Editable getEditableText() {
        // Callers get null while the text is hidden; when it is shown they get a fresh copy from
        // getText.
        return (showText ? getText() : null);
    }

    @Override
    public int getGravity() {
        return gravityValue;
    }

    @Override
    public int getSelectionStart() {
        return selectionIndex;
    }

    @Override
    public Editable getText() {
        // Builds a new Editable from the decoded text on each call, so changes made to it do not
        // reach this widget.
        return Editable.Factory.getInstance().newEditable(getDisplayText());
    }

    public int getVerticalTextAlign() {
        int align;
        // Any vertical gravity other than CENTER_VERTICAL, TOP included, reports
        // ALIGN_OFFSET_TO_LOWER_EDGE.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                align = ALIGN_CENTER_VERTICAL;
                break;
            case Gravity.BOTTOM:
            default:
                align = ALIGN_OFFSET_TO_LOWER_EDGE;
                break;
        }
        return align;
    }

    /**
     * Hides the secure keyboard
     * <p>
     * The keyboard hides automatically when {@link SafeEditText} loses focus.
     *
     * @see #showSecureKeyboard()
     */
    public void hideSecureKeyboard() {
        if(secureKeyboard.isShowing()) {
            secureKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean isCursorVisible() {
        return cursorVisibleFlag;
    }

    /**
     * Reports whether the input text contents are visible.
     *
     * @return true when the input text contents are visible
     *
     * @see #setShowText(boolean)
     */
    public boolean isShowText() {
        return showText;
    }

    private void logDebug(String message, Object... args) {
        // logging is disabled
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change releases the secure keyboard.
        secureKeyboard.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        logDebug(buildString(lookupTable[15], lookupTable[105], lookupTable[97]));
        // Cancelling the scheduled blink task here stops it from running for a detached view.
        stopCursorBlink();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence displayText = getEffectiveText();

        // Null means there is neither text nor a hint, so the superclass draws the empty view.
        if (displayText == null) {
            super.onDraw(canvas);
            return;
        }

        boolean drawMaskedText = isMaskingActive();
        // The renderer is given the content, the mode and the cursor index before drawing, since
        // cursor and character positions are read from it.
        maskRenderer.setContent(displayText, drawMaskedText, selectionIndex);

        if (drawMaskedText) {
            drawMaskedText(canvas);
        } else {

            // Use the hint color when no text has been entered
            int color = (!TextUtils.isEmpty(secureText) ? getCurrentTextColor() : getCurrentHintTextColor());
            drawSecureText(canvas, displayText.toString(), color);
        }
    }

    private CharSequence getEffectiveText() {
        CharSequence displayText;
        if(TextUtils.isEmpty(secureText)) {
            // An empty text shows the hint, or nothing if the hint is empty too; otherwise the
            // decoded text is shown when showText is set and the bullets when it is not.
            displayText = !TextUtils.isEmpty(getHint()) ? getHint() : null;
        } else {
            displayText = showText ? getDisplayText() : maskedText;
        }
        return displayText;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setFocusable(true);

        if (!isInEditMode()) {
            // The internal listeners go to super because this class's own setters only store user
            // listeners. A null key listener turns off the default text input; none of this runs
            // in edit mode.
            super.setOnLongClickListener(new SafeEditTextLongClickListener(this));
            //set 'null' to disable default text input methods
            super.setKeyListener(null);
            super.setOnClickListener(new SafeEditTextClickListener(this));
            super.setOnKeyListener(internalKeyListener);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previousFocusedRect) {
        logDebug(buildString(lookupTable[15], lookupTable[53], 33) , hashCode(), focused);
        super.onFocusChanged(focused, direction, previousFocusedRect);

        if(!isInEditMode()) {
            // the system keyboard is always hidden, the secure one is used instead
            hideKeyboard();

            if (focused) {
                showSecureKeyboard();
                startCursorBlink();
            } else {
                stopCursorBlink();
                hideSecureKeyboard();
            }
        }
    }

    @Override
    public void onKey(int keyCode) {
        // DONE hides the keyboard and forwards a synthetic ENTER to the internal key listener.
        // DELETE removes the character before the cursor, and any other code is inserted at the
        // cursor as a char.
        if (keyCode == Keyboard.KEYCODE_DONE) {
            secureKeyboard.hideKeyboard();
            internalKeyListener.onKey(this, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else if (keyCode == Keyboard.KEYCODE_DELETE) {
            CharSequence text = getDisplayText();
            String bufferText = text.toString();
            // At cursor 0 nothing is removed, yet DEL is still forwarded. For example, "abc" with
            // the cursor at 2 becomes "ac" with the cursor at 1.
            if (selectionIndex > 0) {
                int newIndex = selectionIndex - 1;
                setText(deleteCharAt(bufferText, selectionIndex - 1));
                setSelectionIndex(newIndex);
            }
            internalKeyListener.onKey(this, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // setText must run before the cursor moves: at the end of "ab", index 3 is valid only
            // once the text is "abc".
            setText(insertCharAt(getDisplayText().toString(), selectionIndex, (char) keyCode));
            setSelectionIndex(selectionIndex + 1);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SafeEditTextSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SafeEditTextSavedState savedState = (SafeEditTextSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        sessionId = SafeEditTextSavedState.getText(savedState);
        // The encoded text comes from PendingTextStore by session id, not from the parcel; it is
        // set before the length check below, which decodes it.
        secureText = PendingTextStore.getInstance().takePending(sessionId);

        // A saved cursor beyond the restored text is reset to 0, so setSelectionIndex does not
        // throw.
        if (SafeEditTextSavedState.getEnd(savedState) > getDisplayText().length()) {
            SafeEditTextSavedState.setEnd(savedState, 0);
        }

        setShowText(SafeEditTextSavedState.isKeyboardShown(savedState));
        setSelectionIndex(SafeEditTextSavedState.getEnd(savedState));
        setCursorVisible(SafeEditTextSavedState.isFocused(savedState));
        // The saved start value is the text length, so the bullet count matches the restored text.
        maskedText = repeatChar(SafeEditTextSavedState.getStart(savedState), '\u2022');
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SafeEditTextSavedState savedState = new SafeEditTextSavedState(superState);

        // Text
        SafeEditTextSavedState.setText(savedState, sessionId);
        // Start holds the decoded length and end holds the cursor index; the keyboard-shown slot
        // carries showText and the focused slot carries the cursor flag.
        SafeEditTextSavedState.setStart(savedState, getDisplayText().length());
        SafeEditTextSavedState.setEnd(savedState, selectionIndex);

        // Display state
        SafeEditTextSavedState.setKeyboardShown(savedState, showText);
        SafeEditTextSavedState.setFocused(savedState, cursorVisibleFlag);

        // Only the session id goes into the parcel; the encoded text is put in PendingTextStore
        // under that id.
        PendingTextStore.getInstance().store(sessionId, secureText);
        secureKeyboard.release();

        return savedState;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        logDebug(buildString(lookupTable[15], lookupTable[192], lookupTable[17] + 1), hashCode(), hasWindowFocus);
        if (!hasWindowFocus) {
            // Remembers whether this view was focused, so window focus coming back reopens the
            // keyboard only for the view that had it.
            hadWindowFocus = isFocused();
            secureKeyboard.release();
            stopCursorBlink();
        } else if (hadWindowFocus) {
            showSecureKeyboard();
            startCursorBlink();
        }
        logDebug(String.format(
                buildString(lookupTable[204], -lookupTable[50], lookupTable[15]),
                hasWindowFocus,
                hadWindowFocus,
                isFocused(),
                isFocusable()));
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void selectAll() {
        //stub
    }

    @Override
    public void setCursorVisible(boolean cursorVisible) {
        cursorVisibleFlag = cursorVisible;

        // Blinking is started or stopped at once only while focused; otherwise onFocusChanged
        // applies the flag later.
        if (isFocused()) {
            if (cursorVisible) {
                startCursorBlink();
            } else {
                stopCursorBlink();
            }
        }
    }

    @Override
    public void setGravity(int gravity) {
        // The superclass always lays out left-aligned; the requested gravity is only stored.
        super.setGravity(Gravity.LEFT);
        gravityValue = gravity;
    }

    @Override
    public void setKeyListener(KeyListener input) {
        //stub
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        userClickListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        this.userKeyListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        userLongClickListener = listener;
    }

    @Override
    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        // Select-all on focus is always forced off, whatever value callers pass.
        super.setSelectAllOnFocus(false);
    }

    @Override
    public void setSelection(int start) {
        setSelectionIndex(start);
    }

    @Override
    public void setSelection(int start, int stop) {
        //stub
    }

    /**
     * Changes if the upcoming text contents should be visible or not.
     *
     * @param showText true to making following text contents visible, false to hide them.
     *
     * @see #isShowText()
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
        // Only the drawing mode changes; the stored text and the bullets stay as they are.
        invalidate();
    }

    /**
     * Sets the text displayed.
     *
     * @param text the text to be shown
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Encodes and stores the text, rebuilds the bullets, and clamps the cursor. For example,
        // text "abcd" with the cursor at 6 leaves the cursor at 4. The superclass always receives
        // an empty string.
        setSecureText(text);

        maskedText = "";
        if (!TextUtils.isEmpty(text)) {
            maskedText = repeatChar(text.length(), '\u2022');
        }
        int newLength = TextUtils.isEmpty(text) ? 0 : text.length();
        if (selectionIndex > newLength) {
            selectionIndex = newLength;
        }
        super.setText("", type);
    }

    public void setVerticalTextAlign(final int align) {
        // Keeps the horizontal bits of the stored gravity and replaces only the vertical part.
        final int hGravity = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        int gravity;
        switch (align) {
            case ALIGN_CENTER_VERTICAL:
                gravity = hGravity | Gravity.CENTER_VERTICAL;
                break;
            case ALIGN_OFFSET_TO_LOWER_EDGE:
            default:
                gravity = hGravity | Gravity.BOTTOM;
                break;
        }
        setGravity(gravity);
    }

    /**
     * Shows the secure keyboard.
     * <p>
     * The keyboard is shown automatically when the <code>SafeEditText</code> is focused.
     *
     * @see #dismissSecureKeyboard()
     * @see #hideSecureKeyboard()
     */
    public void showSecureKeyboard() {
        // The context must be an Activity, or the cast throws ClassCastException; this view is
        // registered as the keyboard's key listener, so key presses arrive in onKey.
        secureKeyboard.attach((Activity) getContext());
        secureKeyboard.setKeyListener(this);
        secureKeyboard.showKeyboard(getWindowBottom());
    }


    private String encodeSecureText(String text) {
        byte[] textBytes = text.getBytes(Charset.defaultCharset());
        // Bytes in the default charset are XOR-ed with the key and then Base64-encoded.
        return Base64.encodeToString(xorWithKey(textBytes), Base64.DEFAULT);
    }

    /**
     * Key for obfuscating the text kept in memory
     */
    private static final byte[] randomKey = new byte[256];

    static {
        // Filled once per class load and shared by every instance, so stored text decodes only
        // with the key from that same load.
        SecureRandom random = new SecureRandom();
        random.nextBytes(randomKey);
    }

    private static int reservedValue = 138;
    /**
     * Read by buildString as a run of byte differences starting at a position each call site
     * computes.
     */
    private static final byte[] lookupTable = {95, 110, 109, 16, -1, 12, 23, -13, -39, 8, -3, -21, 86, -79,
            -10, 0, -3, 82, -68, -5, 67, -82, -1, -6, 8, -13, 9, -15, 15, 67, -80, -9, 6, 9, -5, -15, 80, -78, 5, -16,
            -2, 81, -86, 10, 1, -11, 76, -81, -5, 80, -71, -14, -6, 18, -13, 74, -9, 0, -65, 59, -7, 10, -9, 0, -65, 59,
            5, -73, -4, -15, 15, -11, -1, 21, -20, -7, 8, -13, -10, 47, -43, 10, -20, 0, 46, -39, 5, -15, 5, 0, -1, 58,
            -3, -19, 24, -7, -65, 54, 10, -7, -80, -1, 40, -35, -17, 17, -4, -7, 1, -1, 28, -46, 1, 0, 20, -20, -7, 8,
            -13, -10, 77, -3, -1, 38, -43, 10, -20, 0, 46, -39, 5, -15, 5, 0, -1, 58, -3, -19, 24, -7, -65, 66, -7, -80,
            -7, -4, -7, -1, 19, -16, 6, -17, 10, -9, 9, 5, -20, 26, -20, -7, 8, -13, -10, 47, -43, 10, -20, 0, 81, -31,
            27, -7, -63, 52, 10, -79, 20, -12, -20, 43, -43, 10, -20, 0, 12, -1, 66, -31, 27, -7, -63, 37, 25, -75, -12,
            43, -43, 10, -20, 0, 12, -1, 58, -3, 7, -31, 27, -7, -63, 37, 25, -75, -12, 43, -43, 10, -20, 0, -2, 16, -3,
            -12, 5, 59, -3, 7, -31, 27, -7, -63};

    /**
     * The static accessors below give the helper listeners, movement method and blink task access
     * to private state.
     */
    public static View.OnKeyListener getUserKeyListener(SafeEditText text) {
        return text.userKeyListener;
    }

    public static CharSequence getSecureText(SafeEditText text) {
        return text.secureText;
    }

    public static SecureKeyboardManager getSecureKeyboard(SafeEditText text) {
        return text.secureKeyboard;
    }

    public static boolean isCursorLineVisible(SafeEditText text) {
        return text.cursorLineVisible;
    }

    public static TextScroller getMaskRenderer(SafeEditText text) {
        return text.maskRenderer;
    }

    public static View.OnLongClickListener getUserLongClickListener(SafeEditText text) {
        return text.userLongClickListener;
    }

    public static void updateSelectionIndex(SafeEditText text, int position) {
        text.setSelectionIndex(position);
    }

    /**
     * Returns the value it set, so the caller can use the call inline.
     */
    public static boolean setCursorLineVisible(SafeEditText text, boolean visible) {
        text.cursorLineVisible = visible;
        return visible;
    }

    public static View.OnClickListener getUserClickListener(SafeEditText text) {
        return text.userClickListener;
    }
}
