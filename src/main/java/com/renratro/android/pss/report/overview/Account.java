/*
 * Serializable report entry that keeps only the type of an Android account, not its name.
 */
package com.renratro.android.pss.report.overview;

import java.io.Serializable;

public class Account implements Serializable {
    private static final long serialVersionUID = -2823601737164610266L;

    public String Type;

    public Account(android.accounts.Account account) {
        Type = account.type;
    }
}
