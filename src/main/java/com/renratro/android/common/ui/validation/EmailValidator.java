/*
 * Checks an email field as it is edited and shows a hint for the first problem found: empty, no
 * "@", no dot after it, or otherwise invalid.
 */
package com.renratro.android.common.ui.validation;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.views.FloatHintEditText;
import com.renratro.android.util.util.EmailUtil;

public class EmailValidator implements FloatHintEditText.TextChangedListener {

    private FloatHintEditText hintView;

    public EmailValidator(FloatHintEditText hintView) {
        this.hintView = hintView;
    }

    @Override
    public void onTextEdited(String text) {
        if (text.isEmpty()) {
            hintView.setHint(ResourceIds.StringIds.STRING_EMAIL_HINT);
            hintView.restoreHintColor();
        } else if (!text.contains("@")) {
            hintView.setHint(ResourceIds.StringIds.email_no_at);
            hintView.setWarningColor();
        } else if (hasDotInDomain(text)) {
            hintView.setHint(ResourceIds.StringIds.email_no_domain);
            hintView.setWarningColor();
        } else if ( EmailUtil.isValidEmail(text)) {
            hintView.setHint(ResourceIds.StringIds.ok);
            hintView.setOkColor();
        } else {
            hintView.setHint(ResourceIds.StringIds.STRING_EMAIL_HINT);
            hintView.setWarningColor();
        }
    }

    private boolean hasDotInDomain(String text) {
        try {
            return !text.split("@")[1].contains(".");
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
