/*
 * Keeps a set of strings in a private app file, one string per line, and reports to native code
 * whether that set holds either of two decoded names. addTarget and removeTargets each reload the
 * whole file, change the set and write it all back. refreshTargeting must be called again after
 * such changes for native code to see them. SdkContext must already hold a context before any
 * call, because the file's location comes from it.
 */
package com.norsavia.updater;

import com.norsavia.core.SdkContext;
import com.norsavia.core.StreamUtils;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public final class TargetInfoHelper {
    private TargetInfoHelper() {}

    /**
     * decodeString builds its strings from this table, and the callers index it directly to form
     * their arguments, so changing any entry changes every decoded name.
     */
    private static final byte[] stringData = { 10, 70, -111, 18, -19, 17, -11, -2, 15, -15, -1, -5, 4, 12, -2, 3, -1, -1, -9, 9, 6, -1, 2, 6, -11, -6, -5, -19, 17, -11, -2, 15, -15, -1,
            -5, 4, 12, -2, 3, -1, -1, -9, 9, 6, -1, -69, 70, 4, -4 };
    private static int stringKey = 95;
    private static final String TAG = TargetInfoHelper.class.getSimpleName();

    private static native void setHeurTargeted(boolean targeted, int handle);

    /**
     * A missing file gives an empty set. A read error keeps the lines read so far, and repeated
     * lines collapse into one entry.
     */
    private static Set<String> loadTargets() {
        Set<String> hashSet = new HashSet<>();
        File targetFile = getTargetFile();
        if (!targetFile.exists()) {
            return hashSet;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile), Charset.defaultCharset()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                hashSet.add(readLine);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashSet;
    }

    // Builds a string from the running sums of the stringData table.
    private static String decodeString(int length, int start, int offset) {
        byte[] data = stringData;
        // The arguments are offsets rather than direct values. For example, length 20 gives 3
        // bytes, the first byte is 116 - start, and the running sum then adds data entries
        // starting at index 27 - offset.
        int count = 23 - length;
        int value = 116 - start;
        int index = 27 - offset;
        byte[] bytes = new byte[count];
        int last = count - 1;
        int pos;
        if (data == null) {
            pos = -1;
            value = last + index;
            index++;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to the char (byte & 0xff).
                return new String(bytes, 0);
            }
            value += data[index];
            index++;
        }
    }

    /**
     * Rereads the file on every call, so the flag reflects the file's current contents rather than
     * a cached copy.
     */
    public static void refreshTargeting() {
        Set<String> targets = loadTargets();
        boolean targeted = targets.contains(decodeString(-stringData[4], 41, -stringData[11]).intern())
                || targets.contains(decodeString(stringKey & 52, 33, stringData[22]).intern());
        setHeurTargeted(targeted, ServiceLocator.getInstance().getNativeHandle());
    }

    /**
     * Writes the file only when the string is new. removeTargets, by contrast, rewrites the file
     * even when nothing was removed.
     */
    public static void addTarget(String str) {
        Set<String> loadTargets = loadTargets();
        if (!loadTargets.contains(str)) {
            loadTargets.add(str);
            saveTargets(loadTargets);
        }
    }

    /**
     * Replaces the whole file in HashSet iteration order. A write failure ends silently, so the
     * file may keep only the lines written before it.
     */
    private static void saveTargets(Set<String> set) {
        File targetFile = getTargetFile();
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), Charset.defaultCharset()));
            for (String str : set) {
                bufferedWriter.write(str);
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            return;
        } finally {
            StreamUtils.closeQuietly(bufferedWriter);
        }
    }

    public static void removeTargets(String[] strArr) {
        Set<String> loadTargets = loadTargets();
        for (String str : strArr) {
            loadTargets.remove(str);
        }
        saveTargets(loadTargets);
    }

    /**
     * Lives in an app directory opened with mode 0 (Context.MODE_PRIVATE), so SdkContext must
     * already hold a context.
     */
    private static File getTargetFile() {
        // Both the directory name and the file name come from decodeString. getDir creates the
        // directory if it is absent.
        return new File(SdkContext.getInstance().getContext()
                .getDir(decodeString(stringData[12], stringData[12] - 4, (stringData[12] - 4) | 0x17).intern(), 0),
                decodeString(stringData[10] + 1, stringData[10] + 1, stringData[10] + 1).intern());
    }
}
