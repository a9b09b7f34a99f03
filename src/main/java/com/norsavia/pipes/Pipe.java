/*
 * Creates a named pipe at a given path through the native mkfifo and then streams an InputStream
 * into it. The constructor throws an IOException when mkfifo returns false, so a Pipe object
 * exists only after creation succeeded. writeFrom then pushes data through by opening the path as
 * an ordinary output file and copying with DeviceIdentifier.copyStream.
 */
package com.norsavia.pipes;

import com.norsavia.core.DeviceIdentifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Pipe {
    private static final String TAG = Pipe.class.getSimpleName();

    private final File file;

    public Pipe(String path) throws IOException {
        file = new File(path);

        if (!mkfifo(path)) {
            byte b;
            throw new IOException(decodeString(b = encodedTable[10], b, b).intern());
        }
    }

    public void writeFrom(InputStream ins) throws IOException {
        FileOutputStream outs = null;
        try {
            outs = new FileOutputStream(file);
            DeviceIdentifier.copyStream(ins, outs);
        } finally {
            // The input stream is closed in every case, even when opening the pipe fails, so
            // callers must not reuse it.
            ins.close();
            if (outs != null) {
                outs.flush();
                outs.close();
            }
        }
    }

    private native boolean mkfifo(String path);

    static private final byte[] encodedTable = {41,69,-7,-91,25,7,-11,-69,69,13,0,-3,3};
    static private int seed = 47;
    static private String decodeString(int length, int startPos, int base){
        int i = startPos * 4 + 4;
        int result = base * 2 + 80;
        int topIndex = 10 - length * 3;
        byte [] table = encodedTable;
        byte [] resultArray = new byte[topIndex];
        int last = topIndex - 1;
        int j = 0;
        if(table == null) {
            result = i + result;
            ++i;
        }

        while(true) {
            resultArray[j] = (byte)result;
            if(j == last) {
                return new String(resultArray, 0);
            }
            byte b = table[i];
            ++j;
            ++i;
            result += b;
        }
    }
}
