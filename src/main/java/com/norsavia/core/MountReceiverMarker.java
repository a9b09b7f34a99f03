package com.norsavia.core;

/**
 * Marker type selecting the public {@link MountEventReceiver} constructor.
 */
public class MountReceiverMarker {
}
