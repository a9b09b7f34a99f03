/*
 * Holds one header's name and value; HeaderMap keeps each instance in both its ordered list and
 * its per-name index.
 */
package com.norsavia.core;

class HeaderEntry {
    String name;
    String value;

    HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
