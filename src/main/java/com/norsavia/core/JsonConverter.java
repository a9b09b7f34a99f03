package com.norsavia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic helper allowing conversion of the object to the valid JSON.
 *
 * @param <T> type of object to convert to the JSON and back.
 */
public interface JsonConverter<T> {
    /**
     * Rebuilds one item from one element of the stored JSON array.
     */
    T fromJson(JSONObject object) throws JSONException;

    /**
     * Produces the object stored for one item.
     */
    JSONObject toJson(T object) throws JSONException;
}
