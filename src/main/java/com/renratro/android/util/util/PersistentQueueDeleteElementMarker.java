/*
 * A delete marker that carries the element to remove, so that replaying it can delete that exact
 * element. The element must be Serializable for the marker to be written.
 */
package com.renratro.android.util.util;

import com.gaborcselle.persistent.PersistentQueueDeleteMarker;

import java.io.Serializable;

public class PersistentQueueDeleteElementMarker<E extends Serializable> extends PersistentQueueDeleteMarker {
    public static final long serialVersionUID = 1L;
    private E objectToDelete;

    public PersistentQueueDeleteElementMarker(E objectToDelete) {
        this.objectToDelete = objectToDelete;
    }

    public E getObjectToDelete() {
        return objectToDelete;
    }
}
