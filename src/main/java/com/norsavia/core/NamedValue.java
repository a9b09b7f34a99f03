/*
 * Holds a name and a value string, fixed at construction and creatable only within this package.
 */
package com.norsavia.core;

public class NamedValue {

    private final String value;
    private final String name;

    NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
