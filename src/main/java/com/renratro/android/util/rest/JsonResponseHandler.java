/*
 * Parses successful response bodies from UTF-8 JSON with Gson and inherits the failure path that
 * throws on error statuses. Each constructor sets either a Class or a TypeToken. The other one
 * stays null, and parseResponse picks whichever is present.
 */
package com.renratro.android.util.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonResponseHandler<T> extends ErrorResponseHandler<T> {
    private Gson gson;
    private TypeToken<T> typeToken;
    private Class<T> type;

    public JsonResponseHandler(Class<T> p_type) {
        this(p_type, new GsonBuilder().create());
    }

    public JsonResponseHandler(Class<T> p_type, Gson p_gson) {
        type = p_type;
        gson = p_gson;
    }

    public JsonResponseHandler(TypeToken<T> p_typeToken) {
        this(p_typeToken, new GsonBuilder().create());
    }

    public JsonResponseHandler(TypeToken<T> p_typeToken, Gson p_gson) {
        typeToken = p_typeToken;
        gson = p_gson;
    }

    @Override
    public T parseResponse(int p_statusCode, HeaderSet p_headerSet, InputStream p_inputStream) throws IOException {
        // No body stream means no result, and no reader is built.
        if (p_inputStream == null) {
            return null;
        }
        JsonReader reader = new JsonReader(new InputStreamReader(p_inputStream, "UTF-8"));
        // A TypeToken carries full generic type data, for example a List of a model class, which a
        // plain Class cannot express.
        if (typeToken != null) {
            return gson.fromJson(reader, typeToken.getType());
        }
        return gson.fromJson(reader, type);
    }
}
