/*
 * Single-method source of a size value as a long.
 */
package com.norsavia.core;

public interface SizeProvider {

    public long getSize();
}
