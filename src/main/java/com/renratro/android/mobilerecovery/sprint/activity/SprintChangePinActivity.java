/*
 * Requires a new PIN to have at least one letter and one digit and a length within the base
 * class's bounds, so "abc123" passes while "abcdef" fails for lack of a digit.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import com.renratro.android.common.ui.activities.ChangePinActivity;
import com.renratro.android.pss.analytics.UITrackerRepository;

public class SprintChangePinActivity extends ChangePinActivity
{
    public SprintChangePinActivity()
    {
        UITrackerRepository.Instance.getTracker(this);
    }

    @Override
    protected boolean isValidPinLength(String pin)
    {
        boolean isAlphaNumeric = pin.matches("^(?=.*[A-z])(?=.*\\d).*$");
        boolean isLengthValid = (pin.length() >= getPinMinLength() && pin.length() <= getPinMaxLength());
        return (isAlphaNumeric && isLengthValid);
    }
}
