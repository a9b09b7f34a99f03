/*
 * Keeps parsed header lines both in arrival order and grouped by exact name, with the same
 * HeaderEntry objects in both structures. add is the one path that fills them; the stream
 * constructor calls it for each 'name: value' line, and callers can call it too. getValue and has
 * read the per-name index, remove deletes a name from both structures, and writeTo replays the
 * ordered list.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeaderMap {
    /**
     * Keys compare with String.equals, so names are case-sensitive; a key exists only while its
     * list holds at least one entry.
     */
    private final Map<String, ArrayList<HeaderEntry>> valuesByName = new LinkedHashMap<String, ArrayList<HeaderEntry>>();
    private final List<HeaderEntry> entries = new ArrayList<HeaderEntry>();
    private static final byte[] lineEnd = {10, 70, -111, 18, -11, 12};
    private static final byte[] separator;
    private static int offset = 2;

    static {
        int i = offset - 1;
        int i2 = i - 1;
        separator = decodeString(i, i2, i2 + 1).intern().getBytes(Charset.defaultCharset());
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int i, int i2, int i3) {
        // Builds i2 * 3 + 2 bytes: the first is 58 - i * 45, and each next byte is the previous
        // one minus table[index] minus 14, reading from index 5 - i3 upward.
        byte[] table = lineEnd;
        int length = i2 * 3 + 2;
        int value = 58 - i * 45;
        int index = 5 - i3;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = -last + index - 14;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = -table[index] + value - 14;
            index++;
        }
    }

    HeaderMap(InputStream inputStream) throws IOException {
        while (true) {
            String readLine = IoUtils.readLine(inputStream);
            if (readLine != null) {
                // Splits at the first ':' (58) and trims both halves; a line without one aborts
                // with IOException, and only a null line ends parsing.
                int indexOf = readLine.indexOf(58);
                if (indexOf != -1) {
                    add(readLine.substring(0, indexOf).trim(), readLine.substring(indexOf + 1).trim());
                } else {
                    throw new IOException();
                }
            } else {
                return;
            }
        }
    }

    String getValue(String name) {
        ArrayList<HeaderEntry> namedEntries = this.valuesByName.get(name);
        // Lists are never empty, so size - 1 picks the value added last for that name.
        return namedEntries != null ? namedEntries.get(namedEntries.size() - 1).value : null;
    }

    boolean has(String name) {
        return this.valuesByName.get(name) != null;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        for (HeaderEntry entry : this.entries) {
            StringBuilder sb = new StringBuilder(entry.name);
            int i = offset - 2;
            sb.append(decodeString(i, i, i).intern());
            sb.append(entry.value);
            outputStream.write(sb.toString().getBytes(Charset.defaultCharset()));
            outputStream.write(separator);
        }
        // A final separator closes the block; for an empty map it is the only output.
        outputStream.write(separator);
    }

    public void add(String name, String value) {
        HeaderEntry entry = new HeaderEntry(name, value);
        this.entries.add(entry);
        ArrayList<HeaderEntry> namedEntries = this.valuesByName.get(name);
        if (namedEntries == null) {
            namedEntries = new ArrayList<HeaderEntry>(1);
            this.valuesByName.put(name, namedEntries);
        }
        namedEntries.add(entry);
    }

    public boolean remove(String name) {
        ArrayList<HeaderEntry> namedEntries = this.valuesByName.remove(name);
        if (namedEntries == null) {
            return false;
        }
        for (HeaderEntry entry : namedEntries) {
            // HeaderEntry keeps Object.equals, so this removes the identical shared object, not an
            // equal-looking one.
            this.entries.remove(entry);
        }
        return true;
    }
}
