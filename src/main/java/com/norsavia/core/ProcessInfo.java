package com.norsavia.core;

/**
 * One line of process-list output: name, path, user and pid, in that order. inode is filled in
 * later by the scanner.
 */
final class ProcessInfo {

    private static final byte[] encodedTable;
    private static int sentinel;

    static {
        encodedTable = new byte[]{23, -95, -23, -104, 41, 5, -20, -26, 37, 2, 5, -1, -84, 83, 1, -2, -9, 5, -7, -71, 77, 8, -2, 1, -84, 67, 12, -1, 6, -19, 8, 5, -78, 65, 19, -84, 76, -7, -4, 18, 1, -84, 20, -20, 84, -5, -4, -6, 9, 5};
        sentinel = 0;
    }

    final String name;
    final String path;
    final String user;
    private final String pid;
    long inode;

    private ProcessInfo(String name, String path, String user, String pid) {
        this.name = name;
        this.path = path;
        this.user = user;
        this.pid = pid;
    }

    /**
     * Only the first four split fields are used and any extra ones are ignored. Fewer than four
     * throws IllegalStateException.
     */
    static ProcessInfo parse(String line) {
        String[] split = line.split(decodeField(encodedTable[14], sentinel, sentinel).intern());
        if (split.length < 4) {
            throw new IllegalStateException(decodeField(sentinel, sentinel, sentinel | 21).intern());
        }
        return new ProcessInfo(split[0], split[1], split[2], split[3]);
    }

    // Decodes a string from the byte table
    private static String decodeField(int length1, int length2, int offset) {
        int index = 7 - (length2 * 4);
        int value = 73 - (length1 * 41);
        int length = (offset * 2) + 1;
        byte[] table = encodedTable;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = -1;
            value = last + index;
        } else {
            pos = -1;
        }
        // Output is offset * 2 + 1 chars, starting at 73 - length1 * 41. Each next char adds the
        // following table byte, read from index 8 - length2 * 4 onward.
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value += table[index];
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(' ');
        sb.append(path);
        sb.append(' ');
        sb.append(user);
        sb.append(' ');
        sb.append(pid);
        // An inode of 0 is left out of the text.
        if (inode != 0) {
            sb.append(decodeField(encodedTable[14], encodedTable[14], encodedTable[9]).intern());
            sb.append(inode);
        }
        return sb.toString();
    }
}
