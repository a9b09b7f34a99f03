/*
 * Holds one shared Gson instance that writes byte arrays as Base64 strings and dates as strings
 * through DateUtils, and reverses both when reading. Each adapter handles both directions of one
 * type. Gson's tree-based adapters write and read JSON null themselves, so these methods never see
 * a null value.
 */
package com.renratro.android.util.json;

import android.util.Base64;

import com.renratro.android.util.date.DateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class Json {
    /**
     * Shared gson instance with Base64 byte array and date adapters.
     */
    public static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(byte[].class, new Base64ByteArrayAdapter())
        .registerTypeAdapter(Date.class, new DateAdapter())
        .create();

    /**
     * Uses NO_WRAP in both directions, so the encoded text is one unbroken string with no line
     * breaks and decodes back to the same bytes.
     */
    private static class Base64ByteArrayAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Malformed Base64 text makes Base64.decode throw IllegalArgumentException, which
            // propagates out of the Gson call.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    /**
     * Both directions go through DateUtils so a serialized date parses back to the same instant.
     */
    private static class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return DateUtils.parseUtc(json.getAsString());
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(DateUtils.formatUtc(src));
        }
    }
}
