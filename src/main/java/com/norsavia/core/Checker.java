/*
 * Declares a boolean check over an id, a transaction id and a ToggleSource.
 */
package com.norsavia.core;

public interface Checker {

    public boolean check(int id, int transactionId, ToggleSource toggleSource);
}
