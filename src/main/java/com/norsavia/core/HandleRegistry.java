package com.norsavia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-way table between the objects exchanged with the engine and their references.
 */
public class HandleRegistry {

    private final Map<ObjectRef, EngineBuffer> objects = new HashMap<ObjectRef, EngineBuffer>();
    private final Map<EngineBuffer, ObjectRef> refs = new HashMap<EngineBuffer, ObjectRef>();

    public synchronized void bind(EngineBuffer object, ObjectRef ref) {
        objects.put(ref, object);
        refs.put(object, ref);
    }

    public synchronized void unbind(EngineBuffer object) {
        ObjectRef ref = refs.remove(object);
        if (ref != null) {
            objects.remove(ref);
        }
    }

    public synchronized void remove(ObjectRef ref) {
        EngineBuffer object = objects.remove(ref);
        if (object != null) {
            refs.remove(object);
        }
    }

    public synchronized void clear() {
        objects.clear();
        refs.clear();
    }

    public synchronized EngineBuffer resolve(ObjectRef ref) {
        return objects.get(ref);
    }

    public synchronized ObjectRef refOf(EngineBuffer object) {
        return refs.get(object);
    }
}
