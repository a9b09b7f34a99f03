package com.norsavia.core;

import android.content.Context;

import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * Holds one settings object that is read from and written to a ServiceStateStorage as a serialized
 * Java object.
 */
public final class GeneralSettingsHolder<T extends GeneralSettingsStorage> implements ServiceState {

    private T settings;
    private final ServiceStateStorage storage;
    private Context context;

    public GeneralSettingsHolder(ServiceStateStorage storage) {
        this.storage = storage;
    }

    @Override
    public void load(InputStream in) throws IOException {
        // Cleared first so that a null stream or an unknown class leaves settings null, which
        // makes loadOrCreate build a new instance.
        settings = null;
        if (in != null) {
            ObjectInputStream stream = new ObjectInputStream(in);

            try {
                settings = (T)stream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            stream.close();
        }
    }

    @Override
    public void save(OutputStream out) throws IOException {
        ObjectOutputStream stream = new ObjectOutputStream(out);
        stream.writeObject(settings);

        // Forces the bytes to the device before closing when the target is a file.
        if (out instanceof FileOutputStream) {
            ((FileOutputStream)out).getFD().sync();
        }

        stream.close();
    }

    public T loadOrCreate(Context context, Class<T> clazz) {
        this.context = context;

        // EOF means there is no stored data yet and is not reported.
        try {
            storage.read(this);
        } catch (EOFException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (settings == null) {
            try {
                // T must declare a (Context, ServiceStateStorage) constructor. If reflection
                // fails, the error is printed and null is returned.
                Constructor<T> ctor = clazz.getDeclaredConstructor(Context.class, ServiceStateStorage.class);
                ctor.setAccessible(true);
                settings = ctor.newInstance(this.context, storage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Deserialization does not run the constructor, so a restored object gets its context
            // and storage through init.
            settings.init(this.context, storage);
        }

        return settings;
    }

    public void saveSettings(T settings) throws IOException {
        this.settings = settings;
        storage.write(this);
    }
}
