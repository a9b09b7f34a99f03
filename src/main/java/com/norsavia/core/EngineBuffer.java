package com.norsavia.core;

/**
 * An object exchanged with the engine by reference: a remote engine object or a local one
 * exported to the engine. release gives the reference back.
 */
public interface EngineBuffer {

    void release();
}
