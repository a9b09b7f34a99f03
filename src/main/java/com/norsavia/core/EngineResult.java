package com.norsavia.core;

import java.util.Vector;

/**
 * The values of an engine reply or event, read in the order the engine wrote them. A call's reply
 * starts with its success flag.
 */
public interface EngineResult {

    boolean readBoolean();

    int readInt();

    long readLong();

    String readString();

    Vector<?> readVector();
}
