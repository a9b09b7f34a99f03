package com.norsavia.internal;

/**
 * A file fetched by the updater: its name and its value from the update index.
 */
public final class UpdaterFileInfo {

    private final String name;
    private final String value;

    public UpdaterFileInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
