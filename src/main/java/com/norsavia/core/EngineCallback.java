package com.norsavia.core;

import java.util.Vector;

/**
 * The values an event handler sends back to the engine, in order.
 */
public interface EngineCallback {

    void addInt(int value);

    void addLong(long value);

    void addArray(SizedObjectArray value);

    void addRef(EngineBuffer value);

    void addString(String value);

    void addVector(Vector<?> value);

    void addBoolean(boolean value);
}
