/*
 * Writes a body as UTF-8 JSON through Gson and reports the JSON content type. The stored Class
 * tells Gson which declared type to serialize as, rather than the runtime class.
 */
package com.renratro.android.util.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class JsonBodySerializer<T> implements BodySerializer<T> {
    private Gson gson;
    private Class<T> type;

    public JsonBodySerializer(Class<T> p_type) {
        this(p_type, new GsonBuilder().create());
    }

    public JsonBodySerializer(Class<T> p_type, Gson p_gson) {
        type = p_type;
        gson = p_gson;
    }

    @Override
    public void writeTo(T p_body, OutputStream p_out) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(p_out, "UTF-8"));
        gson.toJson(p_body, type, writer);
        // Closing the JsonWriter flushes its buffer and also closes the wrapped writer and the
        // output stream under it.
        writer.close();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
