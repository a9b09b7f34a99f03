/*
 * Validates a PIN field on each edit by comparing its length with minimum and maximum values read
 * from integer resources, then shows a neutral, too-short, out-of-range or ok hint. The protected
 * hooks let a subclass change the message resources, limits or length rule, while onTextEdited
 * keeps the order of the checks.
 */
package com.renratro.android.common.ui.validation;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.views.FloatHintEditText;

/**
 * responsible for validating the pin, determines whether we are dealing with a first time pin entry or a return user pin entry
 */
public class PinValidator implements FloatHintEditText.TextChangedListener {

    private FloatHintEditText hintView;
    private boolean returnUser;

    public PinValidator(FloatHintEditText hintView, boolean returnUser) {
        this.hintView = hintView;
        this.returnUser = returnUser;
    }

    @Override
    public void onTextEdited(String text) {
        if (text.isEmpty()) {
            hintView.setHint(getHint());
            hintView.restoreHintColor();
        } else if (text.length() < getMinLength()) {
            hintView.setHint(tooShortMessage());
            hintView.setWarningColor();
        } else if (!isLengthValid(text)) {
            hintView.setHint(warningMessage());
            hintView.setWarningColor();
        } else {
            hintView.setHint(validMessageId());
            hintView.setOkColor();
        }
    }

    private String tooShortMessage() {
        return hintView.getContext().getString(ResourceIds.StringIds.password_too_short, getMinLength());

    }

    protected int validMessageId() {
        return ResourceIds.StringIds.ok;
    }

    protected String getHint() {
        // Chooses between the two hint strings by returnUser; both are formatted with the minimum
        // and maximum lengths.
        return returnUser ? newPinHint() : returnUserHint();
    }

    protected String newPinHint() {
        return hintView.getContext().getString(ResourceIds.StringIds.STRING_PASSWORD_HINT, getMinLength(), getMaxLength());
    }

    protected String returnUserHint() {
        return hintView.getContext().getString(ResourceIds.StringIds.STRING_PASSWORD_RETURN_USER_HINT, getMinLength(), getMaxLength());
    }

    protected String warningMessage() {
        return hintView.getContext().getString(warningResId(),
                getMinLength(),
                getMaxLength());
    }

    protected int warningResId(){
        return ResourceIds.StringIds.STRING_PIN_WARNING;
    }


    protected boolean isLengthValid(String text) {
        return text.length() >= getMinLength() && text.length() <= getMaxLength();
    }

    /**
     * The limits are read from resources on each call, not cached.
     */
    protected int getMaxLength() {
        return hintView.getResources().getInteger(ResourceIds.DimenIds.pin_length_max);
    }

    protected int getMinLength() {
        return hintView.getResources().getInteger(ResourceIds.DimenIds.pin_length_min);
    }
}
