package com.renratro.android.sync.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class AccountUtils {

    /**
     * Converts a single-column string result set to a string in the form 'a', 'b', 'c' which may be embedded in SQL
     * queries
     * 
     * @param values
     *            Values, one per line, that need to be converted
     * @return String of comma delimited string of quoted values
     */
    public static String quoteAndJoin(String values) {
        // For example, "a\nb" gives "'a', 'b'" and null gives an empty string. Trailing empty
        // lines are dropped by split, and an empty string gives "''".
        StringBuilder result = new StringBuilder("");

        if (values != null) {
            String[] lines = values.split("\n");
            for (String line : lines) {
                result.append("'").append(line).append("', ");
            }
            // remove trailing ', '
            result.delete(result.length() - 2, result.length());
        }

        return result.toString();
    }

    /**
     * 
     * @param context
     *            context
     * @param validaccountypes
     *            string of acceptable account types to match with one per line
     * @return Account, if a matching account could be found, NULL if no account could be matched
     */
    public static Account findAccountByType(Context context, String validaccountypes) {
        // The order of the types decides the match: the first listed type that has any account
        // wins, and the first such account is used. A null type list throws NullPointerException.
        Account account = null;

        Account[] existingAccounts = AccountManager.get(context).getAccounts();
        String[] accounttypes = validaccountypes.split("\n");
        outerloop: for (String accountType : accounttypes) {
            for (Account existing : existingAccounts) {
                if (accountType.equals(existing.type)) {
                    account = existing;
                    break outerloop;
                }
            }
        }

        return account;
    }

}
