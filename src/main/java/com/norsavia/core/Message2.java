package com.norsavia.core;

/**
 * One outcome of a licence request, handed to its Listener: a code (0 on success, else the
 * failure the server or the transport reported), a text, and on success the new licence state.
 */
public final class Message2 {
    public final boolean success;
    public final int code;
    public final String text;
    public final AbstractTask task;

    public Message2(int code, String text) {
        this(false, code, text, null);
    }

    public Message2(boolean success, int code, String text, AbstractTask task) {
        this.success = success;
        this.code = code;
        this.text = text;
        this.task = task;
    }
}
