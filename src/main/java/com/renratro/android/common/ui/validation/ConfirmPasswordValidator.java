/*
 * Reacts to edits of a confirm-password field by comparing its text with the password field, then
 * shows an empty, mismatch or match hint in a matching color.
 */
package com.renratro.android.common.ui.validation;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.views.FloatHintEditText;

public class ConfirmPasswordValidator implements FloatHintEditText.TextChangedListener {

    private FloatHintEditText confirmField;
    private FloatHintEditText passwordField;

    public ConfirmPasswordValidator(FloatHintEditText passwordField, FloatHintEditText confirmField) {
        this.passwordField = passwordField;
        this.confirmField = confirmField;

    }

    @Override
    public void onTextEdited(String text) {
        // Empty text resets to the neutral hint color rather than a warning.
        if (text.isEmpty()) {
            confirmField.setHint(ResourceIds.StringIds.change_password_msg_confirm_password_missing);
            confirmField.restoreHintColor();
        } else if (!passwordField.getText().toString().equals(text)) {
            confirmField.setHint(ResourceIds.StringIds.passwords_do_not_match);
            confirmField.setWarningColor();
        } else {
            confirmField.setHint(ResourceIds.StringIds.passwords_match);
            confirmField.setOkColor();
        }
    }
}
