/*
 * Adapts Java serialization to StreamCallback. writeTo serializes the held value onto a file
 * stream, while readFrom reads one object back into value, which getValue returns. The no-argument
 * constructor serves reads; the one taking an object serves writes.
 */
package com.norsavia.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class ObjectStreamHandler<T extends Serializable> implements StreamCallback {

    ObjectStreamHandler(){}

    ObjectStreamHandler(T object) {
        this.value = object;
    }

    private T value;

    T getValue() {
        return value;
    }

    @Override
    public void readFrom(FileInputStream reader) throws IOException {
        final ObjectInputStream objectInputStream = new ObjectInputStream(reader);
        try {
            value = (T) objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        objectInputStream.close();
    }

    @Override
    public void writeTo(FileOutputStream writer) throws IOException {
        final ObjectOutputStream objectOutputStream = new ObjectOutputStream(writer);
        objectOutputStream.writeObject(value);
        // Syncs the descriptor before closing, so the bytes are on disk before the caller renames
        // this file over the target.
        writer.getFD().sync();
        objectOutputStream.close();
    }
}
