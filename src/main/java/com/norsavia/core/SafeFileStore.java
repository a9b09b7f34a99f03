/*
 * Stores one object per file while keeping the target readable if a write stops partway. The read
 * and write paths both name the same side file by appending a fixed suffix from decodeString to
 * the absolute path. writeAtomically fills that side file through a StreamCallback and then swaps
 * it in. readWithBackup falls back to the side file when the target is empty. writeObject and
 * readObject wrap these calls with ObjectStreamHandler for Serializable values.
 */
package com.norsavia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class SafeFileStore
{

    public static <T extends Serializable> boolean writeObject(File file, final T value) {
        final ObjectStreamHandler<T> objectStreamHandler = new ObjectStreamHandler(value);
        return writeAtomically(file, objectStreamHandler);
    }

    public static <T extends Serializable> T readObject(File file) {
        final ObjectStreamHandler<T> objectStreamHandler = new ObjectStreamHandler();
        // Returns null when the file is missing and when the read throws; otherwise it returns
        // whatever the handler holds.
        return readWithBackup(file, objectStreamHandler)? objectStreamHandler.getValue(): null;
    }

    // Reads from the side file instead when the target is empty.
    public static boolean readWithBackup(File file, StreamCallback reader) {
        final File backupFile = new File(file.getAbsolutePath() + decodeString(0, 0, 0).intern());
        // A missing target also has length 0, so this covers a stop between the delete and the
        // rename in writeAtomically.
        if(file.length() == 0 && backupFile.exists() && backupFile.length() > 0) {
            file = backupFile;
        }
        if(file.exists()){
            boolean success = false;
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                reader.readFrom(stream);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
            // True only when the callback returned without an IOException; a failure to close is
            // ignored.
            return success;
        }
        return false;
    }

    // Writes into the side file first, then replaces the target with it.
    public static boolean writeAtomically(File file, StreamCallback writer) {
        boolean needReplace = false;
        final File backupFile = new File(file.getAbsolutePath() + decodeString(0, 0, 0).intern());
        FileOutputStream stream = null;
        try{
            stream = new FileOutputStream(backupFile);
            writer.writeTo(stream);
            needReplace = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    // A failing flush or close may leave the side file incomplete, so the target
                    // is not replaced.
                    needReplace = false;
                }
            }
        }

        if(needReplace) {
            // An empty side file is never swapped in, yet the method still returns true and the
            // target keeps its old content.
            if(backupFile.length() > 0) {
                if(file.exists()){
                    // Deletion comes first because File.renameTo does not reliably overwrite on
                    // every platform; if deletion fails, the side file stays and false is
                    // returned.
                    if(!file.delete()) {
                        return false;
                    }
                }
                backupFile.renameTo(file);
            }
            return true;
        } else {
            return false;
        }
    }

    static private final byte[] encodedTable = {94,-108,-63,-76,-39,38,28};
    static private int seed = 129;
    static private String decodeString(int startPos, int base, int length){
        int result = 46 - base * 2;
        int topIndex = 4 - length * 3;
        int i = 4 - startPos * 2;
        byte [] table = encodedTable;
        int j = -1;
        byte [] resultArray = new byte[topIndex];
        int last = topIndex - 1;
        if(table == null) {
            result = -result + i + 31;
            ++i;
        }

        while(true) {
            ++j;
            resultArray[j] = (byte)result;
            if(j == last) {
                return new String(resultArray, 0);
            }
            result = -table[i] + result + 31;
            ++i;
        }
    }
}
