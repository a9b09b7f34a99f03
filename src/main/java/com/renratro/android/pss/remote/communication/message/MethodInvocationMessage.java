/*
 * Wire form of one method call: sender connection id, method name and an optional JSON argument,
 * which extractArgument decodes with Gson into the requested class.
 */
package com.renratro.android.pss.remote.communication.message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;

public class MethodInvocationMessage implements Serializable {
    private static final long serialVersionUID = -54891831046022232L;
    public String ConnectionId;
    public String MethodName;
    public JsonElement MethodArgument;

    public <T> T extractArgument(Class<T> classOftArgument) throws Exception {
        return new Gson().fromJson(this.MethodArgument, classOftArgument);
    }
}
