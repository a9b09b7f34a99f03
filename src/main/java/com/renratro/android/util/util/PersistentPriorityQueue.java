/*
 * A PersistentQueue whose in-memory store b is a PriorityQueue, so elements come out in natural
 * order, and which can delete one chosen element. Each deletion is recorded by writing a
 * PersistentQueueDeleteElementMarker that carries the element. Replaying such a marker removes
 * that element from b. Instances are shared per queue name through a static table.
 */
package com.renratro.android.util.util;

import android.content.Context;

import com.gaborcselle.persistent.PersistentQueue;
import com.gaborcselle.persistent.PersistentQueueDeleteMarker;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.PriorityQueue;

public class PersistentPriorityQueue<E extends Serializable> extends PersistentQueue<E> {

    /**
     * Holds one instance per queue name for the life of the process. The Hashtable together with
     * the synchronized static methods keeps each check-then-insert atomic.
     */
    private static final Hashtable<String, PersistentPriorityQueue<? extends Serializable>> instances = new Hashtable<String, PersistentPriorityQueue<? extends Serializable>>();

    protected PersistentPriorityQueue(Context context, String queueName, int countLimit) throws IOException {
        super(context, queueName, countLimit);
    }

    public synchronized static <T extends Serializable> PersistentPriorityQueue<T>
    getInstance(Context context, String queueName) throws IOException {
        // The count limit is fixed at 50. For a name already in the table, the stored instance is
        // returned and the context and limit are not used.
        return createInstance(context, queueName, 50);
    }

    private synchronized static <T extends Serializable> PersistentPriorityQueue<T>
    createInstance(Context context, String queueName, int countLimit) throws IOException {
        PersistentPriorityQueue<T> result;

        if (instances.containsKey(queueName)) {
            // The cast is unchecked, so callers must use one element type per queue name.
            result = (PersistentPriorityQueue<T>) instances.get(queueName);
        } else {
            result = new PersistentPriorityQueue<T>(context, queueName, countLimit);
            instances.put(queueName, result);
        }

        return result;
    }

    @Override
    protected void a() {
        // 11 is only the initial capacity. With no comparator, E must be Comparable or adding an
        // element throws ClassCastException.
        b = new PriorityQueue<E>(11);
    }

    public synchronized boolean removeElement(E objectToDelete) throws IOException {
        // b.remove drops one element equal to the argument, so duplicates remain. The marker is
        // written only when something was actually removed.
        boolean result = b.remove(objectToDelete);
        if (result) {
            a(a, new PersistentQueueDeleteElementMarker<E>(objectToDelete));
        }
        return result;
    }

    @Override
    protected void a(String tempLegPortionDir, E object, PersistentQueueDeleteMarker pqdm) throws IOException {
        // pqdm is not used; a new PersistentQueueDeleteElementMarker carrying object is passed on
        // instead, so the recorded marker names the element.
        a(tempLegPortionDir, new PersistentQueueDeleteElementMarker<E>(object));
    }

    @Override
    protected void a(PersistentQueueDeleteMarker pqdm) {
        // Removes the element carried by the delete marker from the in-memory queue
        @SuppressWarnings("unchecked")
        PersistentQueueDeleteElementMarker<E> pqdem = (PersistentQueueDeleteElementMarker<E>) pqdm;
        // The cast expects the replayed marker to be a PersistentQueueDeleteElementMarker, the
        // kind this class writes. A plain PersistentQueueDeleteMarker would throw
        // ClassCastException.
        E elementToDelete = pqdem.getObjectToDelete();
        b.remove(elementToDelete);
    }
}
