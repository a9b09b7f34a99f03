/*
 * Holds one static volatile string, read through getValue.
 */
package com.norsavia.core;

public final class ValueHolder {
    private static volatile String value;

    public static String getValue() {
        return value;
    }
}
