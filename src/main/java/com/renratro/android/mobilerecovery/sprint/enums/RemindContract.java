/*
 * Names the reminder points (15th day, 29th day, subscription change) by the codes they carry, and
 * toString returns the code rather than the constant name.
 */
package com.renratro.android.mobilerecovery.sprint.enums;

import java.io.Serializable;

public enum RemindContract implements Serializable {
    Fifteenth("15TH_DAY"), TwentyNinth("29TH_DAY"), SubscriptionChange("SUBSCRIPTION_CHANGE");
    private String mMessage;

    RemindContract(String msg) {
        mMessage = msg;
    }

    /**
     * An overload, not an override of Object.equals: it matches the code exactly, case included,
     * and is false for null, unlike findContract, which ignores case.
     */
    public boolean equals(String otherName) {
        return otherName == null ? false : otherName.equals(mMessage);
    }

    @Override
    public String toString() {
        return mMessage;
    }

    /**
     * Returns null when no code matches.
     */
    public static RemindContract findContract(String message) {
        RemindContract contract = null;

        if (RemindContract.Fifteenth.toString().equalsIgnoreCase(message)) {
            contract = Fifteenth;
        } else if (RemindContract.TwentyNinth.toString().equalsIgnoreCase(message)) {
            contract = TwentyNinth;
        } else if (RemindContract.SubscriptionChange.toString().equalsIgnoreCase(message)) {
            contract = SubscriptionChange;
        }

        return contract;
    }
}
