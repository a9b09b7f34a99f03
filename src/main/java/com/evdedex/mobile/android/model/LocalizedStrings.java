/*
 * A serializable set of localized UI strings for one language, keyed by string id, together with a
 * hash that identifies the set. All fields are set through plain accessors, and clear() resets the
 * object while keeping the same map instance.
 */
package com.evdedex.mobile.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalizedStrings implements Serializable {
    /**
     * Fixed stream version; changing it makes previously stored instances fail to deserialize.
     */
    static final long serialVersionUID = 12121212;

    String lang;
    String stringHash;
    /**
     * Serialized along with the object, so any map passed to setStringsMap must be serializable
     * for that to succeed.
     */
    Map<String, String> stringsMap;

    public LocalizedStrings() {
        stringsMap = new HashMap<String, String>();
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Returns the live map, so changes made by the caller affect this object and its equals
     * result.
     */
    public Map<String, String> getStringsMap() {
        return stringsMap;
    }

    /**
     * Stores the given reference without copying it; clear() later empties whatever map is held
     * here.
     */
    public void setStringsMap(Map<String, String> stringMap) {
        this.stringsMap = stringMap;
    }

    public String getStringHash() {
        return stringHash;
    }

    public void setStringHash(String stringHash) {
        this.stringHash = stringHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalizedStrings)) return false;

        LocalizedStrings that = (LocalizedStrings) o;

        if (lang != null ? !lang.equals(that.lang) : that.lang != null) return false;
        if (stringHash != null ? !stringHash.equals(that.stringHash) : that.stringHash != null) return false;
        return stringsMap != null ? stringsMap.equals(that.stringsMap) : that.stringsMap == null;
    }

    @Override
    public int hashCode() {
        int result = lang != null ? lang.hashCode() : 0;
        result = 31 * result + (stringHash != null ? stringHash.hashCode() : 0);
        result = 31 * result + (stringsMap != null ? stringsMap.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocalizedStrings{" +
                "lang='" + lang + '\'' +
                ", stringHash='" + stringHash + '\'' +
                ", stringsMap=" + stringsMap +
                '}';
    }

    /**
     * Empties the map in place instead of replacing it, so anyone holding the map from
     * getStringsMap also sees it emptied.
     */
    public void clear() {
        stringHash = null;
        stringsMap.clear();
        lang = null;
    }
}
