/*
 * Persists a ServiceState through its save and load methods to one file in the app's private
 * storage, chosen by index from a fixed list of six names. Reading a file that does not exist
 * first creates it empty and then loads from it, while writing replaces the file's contents.
 */
package com.renratro.android.threat_scan.state;

import android.content.Context;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServiceStateFile implements ServiceStateStorage {
    private static final String[] FILE_NAMES = { "wcs.dat", "wes.dat", "wss.dat", "secsms.dat",
            "sdk.dat", "as.dat" };
    private int index;
    private final Context context;

    public ServiceStateFile(Context context, int index) {
        this.context = context;
        // Must lie between 0 and 5; any other index throws ArrayIndexOutOfBoundsException on the
        // first read or write.
        this.index = index;
    }

    @Override
    public void write(ServiceState service) throws IOException {
        File path = context.getDir("", Context.MODE_PRIVATE);
        File file = new File(path, FILE_NAMES[index]);

        FileOutputStream fout = new FileOutputStream(file);
        try {
            service.save(fout);
        } finally {
            // Closed in finally so the stream is released even when save throws.
            fout.close();
        }
    }

    @Override
    public void read(ServiceState service) throws IOException {
        File path = context.getDir("", Context.MODE_PRIVATE);
        File file = new File(path, FILE_NAMES[index]);

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            file.createNewFile();
            fin = new FileInputStream(file);
        }

        try {
            service.load(fin);
        } finally {
            fin.close();
        }

    }
}
