package com.norsavia.core;

/**
 * Plain mutable holder. The next field lets entries be chained into a list.
 */
public final class BufferEntry {
    public int count;
    public boolean done;
    public boolean valid;
    public String text;
    public int code;
    public boolean failed;
    public BufferEntry next;
    public int order;
}
