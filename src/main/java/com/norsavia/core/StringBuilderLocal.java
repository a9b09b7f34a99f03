/*
 * Hands each thread one reusable StringBuilder of initial capacity 128; get is overridden to empty
 * it before returning it.
 */
package com.norsavia.core;

final class StringBuilderLocal extends ThreadLocal {
    @Override
    public Object get() {
        return getBuilder();
    }

    @Override
    protected Object initialValue() {
        return createBuilder();
    }

    public StringBuilder getBuilder() {
        StringBuilder builder = (StringBuilder) super.get();
        builder.setLength(0);
        return builder;
    }

    protected StringBuilder createBuilder() {
        return new StringBuilder(128);
    }
}
