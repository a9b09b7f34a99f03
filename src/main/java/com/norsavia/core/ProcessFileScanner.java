package com.norsavia.core;

import android.os.Build;
import android.os.Environment;

import com.norsavia.shared.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists processes by running a decoded command and reports files that show up under different
 * paths with the same inode.
 */
public final class ProcessFileScanner {

    private static final byte[] encodedCommand;
    private static int bufferSize;

    static {
        encodedCommand = new byte[]{107, 5, -42, -125, -21, -7, -8, 11, -20, -4, 7, 59, -4, -9, -18, -58, 56, -4, 0, -13, 0, -7, 9, -8, -20, -8, 13};
        bufferSize = 103;
    }

    private ProcessFileScanner() {
    }

    private static final String TAG = ProcessFileScanner.class.getSimpleName();

    /**
     * Command and argument are decoded once, at class load.
     */
    private static final String[] PS_COMMAND = new String[]{
            decodeText(encodedCommand[22], -encodedCommand[4], -encodedCommand[4] - 5).intern(),
            decodeText(encodedCommand[18], encodedCommand[10], bufferSize & 476).intern()
    };

    /**
     * Runs the command and parses each output line.
     */
    public static List<ProcessInfo> readProcessList() throws IOException {
        // Only stdout is read. Every line, including any header line, goes to ProcessInfo.parse. A
        // line with fewer than four fields throws IllegalStateException, which is not caught here
        // or in findDuplicateFiles.
        Process process = Runtime.getRuntime().exec(PS_COMMAND);
        List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            for (; ; ) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                ProcessInfo processInfo = ProcessInfo.parse(line);
                processList.add(processInfo);
            }
        } finally {
            IoUtils.closeQuietly(in);
        }

        return processList;
    }

    // Decodes a string from the byte table
    private static String decodeText(int lengthKey, int indexKey, int valueKey) {
        int value = 115 - valueKey;
        byte[] table = encodedCommand;
        int index = indexKey + 4;
        int length = 12 - lengthKey;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            index++;
            value = value + length + 6;
            pos = 0;
        } else {
            pos = 0;
        }
        // Reading starts at indexKey + 4 and the first char is 115 - valueKey. Each next char is
        // the previous one plus the table byte plus 6, for 12 - lengthKey chars.
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = delta + value + 6;
            pos = next;
        }
    }

    /**
     * Returns an empty set below API 17. Only entries whose user matches the first decoded name
     * are checked, or from API 21 also the second name. Entries whose path does not exist are
     * skipped.
     */
    public static Collection<String> findDuplicateFiles() {
        Set<String> result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Collections.emptySet();
        } else {
            boolean needToDeleteSelfDir;
            result = new HashSet<String>();
            Map<String, ProcessInfo> appsSet = new HashMap<String, ProcessInfo>();
            try {
                needToDeleteSelfDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                List<ProcessInfo> processesInfo = readProcessList();
                for (ProcessInfo processInfo : processesInfo) {
                    if (!(processInfo.user.equals(decodeText(-encodedCommand[9], encodedCommand[18], encodedCommand[18]).intern()) ||
                            (needToDeleteSelfDir && processInfo.user.equals(decodeText(-encodedCommand[6], -encodedCommand[14], encodedCommand[26]).intern())))) {
                        continue;
                    }

                    if (!new File(processInfo.path).exists()) {
                        continue;
                    }

                    processInfo.inode = SdkUtils.getFileINode(processInfo.path);
                    // The first entry seen for a name is kept. A later entry with the same inode
                    // but a different path is reported, unless its path equals the external
                    // storage root. In that case it replaces the kept entry, and the older path is
                    // reported instead.
                    ProcessInfo old = appsSet.get(processInfo.name);
                    if (old == null) {
                        appsSet.put(processInfo.name, processInfo);
                    } else if ((old.inode == processInfo.inode) && !processInfo.path.equals(old.path)) {
                        if (sdPath != null && sdPath.equals(processInfo.path)) {
                            appsSet.put(processInfo.name, processInfo);
                            result.add(old.path);
                        } else {
                            result.add(processInfo.path);
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
        return result;
    }
}
