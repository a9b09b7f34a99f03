package com.norsavia.core;

import android.content.Context;
import android.os.Build;

import java.util.Set;

public abstract class ContactLookup {

    /**
     * Creates one shared instance on first use. Below API level ECLAIR it uses
     * LegacyContactLookup, and otherwise ContactIdLookup.
     */
    public static ContactLookup getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                instance = new LegacyContactLookup();
            } else {
                instance = new ContactIdLookup();
            }
        }
        return instance;
    }
    
    public abstract Set<Long> findContactIds(Context context, String number);

    private static ContactLookup instance;
}
