// Stand-in for the persistent-queue library (com.gaborcselle.persistent), written from its callers:
// a FIFO queue of Serializable elements kept in memory and in a log file in the app's files folder.
// Each add appends the element, each removal appends a PersistentQueueDeleteMarker; opening the queue
// replays the log, and after countLimit records the log is rewritten with the current contents.
// Short names the callers use: b(Context, name) = one shared queue per name, c(E) = add,
// c() = isEmpty, d() = peek, e() = remove the head. poll() returns the head without removing it.
package com.gaborcselle.persistent;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class PersistentQueue<E extends Serializable> {

    private static final Map<String, PersistentQueue<?>> INSTANCES = new HashMap<String, PersistentQueue<?>>();

    /** Path of the queue's log file. */
    protected String a;
    protected Queue<E> b;
    private final int countLimit;
    private int records;

    public PersistentQueue(Context context, String name, int countLimit) throws IOException {
        this.a = new File(context.getFilesDir(), name).getPath();
        this.countLimit = countLimit;
        load();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Serializable> PersistentQueue<T> b(Context context, String name) throws IOException {
        String path = new File(context.getFilesDir(), name).getPath();
        PersistentQueue<T> queue = (PersistentQueue<T>) INSTANCES.get(path);
        if (queue == null) {
            queue = new PersistentQueue<T>(context, name, 50);
            INSTANCES.put(path, queue);
        }
        return queue;
    }

    /** Creates the empty in-memory queue. */
    protected void a() {
        b = new LinkedList<E>();
    }

    /** Reads the queue back from its log file. */
    @SuppressWarnings("unchecked")
    public synchronized void load() throws IOException {
        a();
        records = 0;
        File file = new File(a);
        if (!file.exists()) {
            return;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException end) {
                    break;
                }
                byte[] data = new byte[length];
                in.readFully(data);
                Object record = new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
                if (record instanceof PersistentQueueDeleteMarker) {
                    a((PersistentQueueDeleteMarker) record);
                } else {
                    b.add((E) record);
                }
                records++;
            }
        } catch (ClassNotFoundException e) {
            throw new IOException("Unreadable queue record in " + a, e);
        } finally {
            in.close();
        }
    }

    /** Appends one record to the log file at the path. */
    protected void a(String path, Serializable record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(bytes);
        objects.writeObject(record);
        objects.close();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path, true));
        try {
            out.writeInt(bytes.size());
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        records++;
    }

    /** Logs the removal of the element. */
    protected void a(String path, E object, PersistentQueueDeleteMarker marker) throws IOException {
        a(path, marker);
    }

    /** Replays a logged removal on the in-memory queue. */
    protected void a(PersistentQueueDeleteMarker marker) {
        b.poll();
    }

    private void compactIfNeeded() throws IOException {
        if (records <= countLimit) {
            return;
        }
        File file = new File(a);
        File temp = new File(a + ".tmp");
        temp.delete();
        records = 0;
        for (E element : b) {
            a(temp.getPath(), element);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Could not rewrite " + a);
        }
    }

    public synchronized boolean add(E element) throws IOException {
        a(a, element);
        b.add(element);
        compactIfNeeded();
        return true;
    }

    public void c(E element) throws IOException {
        add(element);
    }

    public synchronized boolean contains(Object element) {
        return b.contains(element);
    }

    public synchronized boolean isEmpty() {
        return b.isEmpty();
    }

    public boolean c() {
        return isEmpty();
    }

    public synchronized E peek() {
        return b.peek();
    }

    public E d() {
        return peek();
    }

    /** The head, left in the queue. */
    public E poll() {
        return peek();
    }

    /** Removes and returns the head; null when the queue is empty. */
    public synchronized E remove() throws IOException {
        E head = b.peek();
        if (head != null) {
            a(a, head, new PersistentQueueDeleteMarker());
            b.poll();
            compactIfNeeded();
        }
        return head;
    }

    public E e() throws IOException {
        return remove();
    }

    public synchronized void clear() throws IOException {
        b.clear();
        new File(a).delete();
        records = 0;
    }
}
