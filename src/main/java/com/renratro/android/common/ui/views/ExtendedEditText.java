/*
 * EditText that uses one text size and typeface for the hint while the field is empty and another
 * for typed text. Both pairs are read from styled attributes at construction into LabeledValue
 * objects. On every draw the field checks whether it is empty and applies the matching pair only
 * when that changes. wasEmpty starts false, so an empty field gets the hint style on its first
 * draw. A field that starts with text gets no style call until it has been emptied once.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.TypefaceHelper;
import com.renratro.android.common.ui.orientation.LabeledValue;
import com.google.common.base.Function;
import com.google.common.base.Strings;

public class ExtendedEditText extends EditText
{
    private Context context;
    private Function<String, Object> validator;
    private LabeledValue textStyle;
    private LabeledValue hintStyle;
    private boolean wasEmpty;

    public ExtendedEditText(Context context) {
        super(context);
        init(null);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setValidator(Function<String, Object> validator){
        this.validator = validator;
    }

    private void init(AttributeSet attrs) {

        // In the layout editor nothing is read: context and both styles stay null, so every later
        // style switch returns early.
        if (isInEditMode()) {
            return;
        }

        context = getContext();
        setCustomStyle(attrs);
    }

    private void setCustomStyle(AttributeSet attrs){
        if (attrs != null) {

            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ExtendedInputField, 0, 0);

                // The current size, already in pixels, is kept as the typed-text size so switching
                // back from the hint restores it.
                float textSize = getTextSize();
                String textTypeface = a.getString(ResourceIds.Styleable.ExtendedInputField_textTypeface);
                textStyle = new LabeledValue(textSize, textTypeface);

                // Hint size falls back to the text size: a 42px text size with no hint size
                // attribute gives a 42px hint.
                float hintSize = a.getDimension(ResourceIds.Styleable.ExtendedInputField_styleableHintSize, textStyle.value);
                String hintTypeface = a.getString(ResourceIds.Styleable.ExtendedInputField_styleableHintTypeface);
                hintStyle = new LabeledValue(hintSize, hintTypeface);

            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas){

        boolean isEmpty = Strings.isNullOrEmpty(getText().toString());
        // Styles change only when emptiness flips, so setTextSize and the typeface lookup are not
        // repeated on every frame.
        if (wasEmpty != isEmpty){
            updateHintStyle(isEmpty);
            wasEmpty = isEmpty;
        }

        super.draw(canvas);
    }

    private void updateHintStyle(boolean isEmpty){
        if (isEmpty) {
            setCustomStyle(hintStyle);
        } else {
            setCustomStyle(textStyle);
        }
    }

    /**
     * Null occurs only when no attributes were read, and then the current styling is left alone.
     */
    private void setCustomStyle(LabeledValue labeledValue) {
        if (labeledValue == null) {
            return;
        }

        // LabeledValue.value holds a pixel size from getTextSize or getDimension, hence the PX
        // unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, labeledValue.value);
        // The typeface is applied by the label's name using the saved context, which is set
        // whenever a style exists.
        TypefaceHelper.applyTypefaceByName(this, labeledValue.label, context);
    }
}
