package com.norsavia.core;

class NumericChecker {

    /**
     * Returns 1 on the first character that is neither a digit nor a leading '+', otherwise 0.
     * "+7123" gives 0, "12+3" gives 1, and an empty number gives 0.
     */
    public int checkNonNumeric(BaseCallFilterEvent to_check) {
        int i;
        int non_numeric = 0;
        // phone number may only contain digits (and plus in front)
        for (i = 0; i < to_check.phoneNumber.length(); i++) {
            char ch = to_check.phoneNumber.charAt(i);
            if (!((i == 0 && ch == '+') || Character.isDigit(ch))) {
                non_numeric = 1;
                break;
            }
        }
        return non_numeric;
    }
}
