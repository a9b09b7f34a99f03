package com.norsavia.core;

import android.content.Context;

class ContactMatchChecker {
    protected Context context;

    public ContactMatchChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns 8 when the number belongs to at least one contact, otherwise 0, so the result can be
     * ORed into other flag masks.
     */
    public int checkMatch(BaseCallFilterEvent to_check) {
        // is event on contact?
        int event_mask = 0;
        if (ContactLookup.getInstance().findContactIds(context, to_check.phoneNumber).size() > 0) {
            event_mask |= 8;
        }
        return event_mask;
    }
}
