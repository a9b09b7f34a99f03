package com.norsavia.core;

/**
 * Marker type; openSession returns an RpcConnection through it.
 */
public interface Session {
}
