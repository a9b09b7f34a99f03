/*
 * Declares string lookups by key, one of which takes a fallback value, plus getEncrypted and
 * getToken.
 */
package com.renratro.android.util.store;

public interface StringStore {

    String getValue(String key);

    String getValueOrDefault(String key, String defaultValue);

    String getEncrypted(String key);

    String getToken();

}
