package com.norsavia.core;

import android.util.Printer;

import com.norsavia.securestorage.database.SQLiteConnection;

import java.util.ArrayList;

/**
 * Fixed ring of 20 log entries. Every public method locks on the entries array, so the private
 * helpers assume that lock is already held.
 */
public final class EventLog {

    private final LogEntry entries[];
    private int sequence;
    private int currentIndex;

    /**
     * Puts a running sequence above the slot index: the low 8 bits hold the slot and the higher
     * bits hold the count. For example, sequence 3 in slot 5 gives (3 << 8) | 5 = 773.
     */
    private int makeId(int level) {
        int id = sequence << 8 | level;
        sequence += 1;
        return id;
    }
    
    private void formatEntry(int level, String text) {
        LogEntry entry = findEntry(level);
        if (entry == null) return;
        StringBuilder sb = new StringBuilder();
        entry.appendTo(sb, false);
        if (text != null) {
            sb.append(decodeString(scrambleTable[6], scrambleTable[14], 34));
            sb.append(text);
        }
    }
    
    /**
     * The low byte picks the slot. The whole id must still match, so an id whose slot has since
     * been reused gets null. Ids from addEntry always have a slot below 20 in their low byte.
     */
    private LogEntry findEntry(int level) {
        LogEntry entry = entries[level & 0xff];
        if (entry.level != level) entry = null;
        return entry;
    }

    private boolean touchEntry(int level) {
        LogEntry entry = findEntry(level);
        if (entry != null) {
            entry.endTime = System.currentTimeMillis();
            entry.isFormatted = true;
        }
        return false;
    }

    public EventLog() {
        entries = new LogEntry[20];
    }
    
    public boolean touch(int level) {
        synchronized (entries) {
            return touchEntry(level);
        }
    }

    /**
     * Writes to the slot after currentIndex, wrapping at 20 and overwriting the oldest entry. It
     * returns the new entry's id.
     */
    public int addEntry(String title, String place, Object[] args) {
        synchronized (entries) {
            int index = (currentIndex + 1) % entries.length;

            LogEntry entry = entries[index];
            if (entry == null) {
                entry = new LogEntry();
                entries[index] = entry;
            } else {
                // A reused slot keeps fields from its earlier entry, so they are reset here.
                entry.isFormatted = false;
                entry.throwable = null;
                if (entry.extras != null) {
                    entry.extras.clear();
                }
            }

            entry.startTime = System.currentTimeMillis();
            entry.title = title;
            entry.tag = place;
            if (args != null) {
                if (entry.extras == null) {
                    entry.extras = new ArrayList<Object>();
                } else {
                    entry.extras.clear();
                }
                for (int i1 = 0; i1 < args.length; i1++) {
                    Object arg = args[i1];
                    // Null arguments are stored as they are. Byte arrays are replaced by a
                    // placeholder and are not kept.
                    if (arg == null || !(arg instanceof byte[])) {
                        entry.extras.add(arg);
                    } else {
                        entry.extras.add(SQLiteConnection.getByteArrayPlaceholder());
                    }
                }
            }
            // The id is set only after all fields are filled, all under the lock. currentIndex
            // then points at this newest entry.
            entry.level = makeId(index);
            currentIndex = index;
            return entry.level;
        }
    }
    
    /**
     * Returns null if no entry exists yet or the newest entry has already been touched.
     */
    public String describeCurrent() {
        String s = null;
        synchronized (entries) {
            LogEntry entry = entries[currentIndex];
            if (entry == null || entry.isFormatted) {
                s = null;
            } else {
                StringBuilder sb = new StringBuilder();
                entry.appendTo(sb, false);
                s = sb.toString();
            }
        }
        return s;
    }
    
    public void flush(int level) {
        synchronized (entries) {
            if (touchEntry(level)) {
                formatEntry(level, null);
            }
        }
    }
    
    public void setError(int level, Exception thrown) {
        synchronized (entries) {
            LogEntry entry = findEntry(level);
            if (entry != null) {
                entry.throwable = thrown;
            }
        }
    }

    public void appendText(int level, String text) {
        synchronized (entries) {
            formatEntry(level, text);
        }
    }
    
    /**
     * Walks back from the newest entry and wraps from slot 0 to slot 19. It stops at an empty slot
     * or after 20 entries, so a full ring is printed once.
     */
    public void dump(Printer printer, boolean verbose) {
        synchronized (entries) {
            int offset = scrambleTable[12] - 1;
            printer.println(decodeString(offset, offset, offset));
            LogEntry entry = entries[currentIndex];
            if (entry != null) {
                int index = currentIndex;
                int count = 0;
                do {
                    StringBuilder sb = new StringBuilder();
                    offset = scrambleTable[5];
                    int offset2 = scrambleTable[12] - 1;
                    sb.append(decodeString(offset, offset2, offset2 | 32));
                    sb.append(count);
                    sb.append(decodeString(35, 26, 33));
                    sb.append(entry.formatTime());
                    offset = -scrambleTable[2];
                    sb.append(decodeString(offset, scrambleTable[0], 34));
                    entry.appendTo(sb, verbose);
                    printer.println(sb.toString());
                    --index;
                    if (index < 0) index = entries.length - 1;
                    count += 1;
                    entry = entries[index];
                } while (entry != null && count < entries.length);
            } else {
                offset = scrambleTable[6] + 1;
                int offset2 = scrambleTable[12] - 1;
                printer.println(decodeString(offset, offset2, offset2 | 26));
            }
        }
    }
    
    private static final byte scrambleTable[] = {61,-4,-47,107,3,48,37,7,4,-81,85,-10,1,5,12,9,-5,16,-86,72,22,-16,1,21,2,-12,2,-65,82,4,-8,16,-14,22,-8,9,2,8,-54,-23,62,-9,3,3,3,31,53,4,2,-6,-36,-58,3,3,3};
    private static int keySeed = 124;

    // Decodes an obfuscated string from scrambleTable.
    private static String decodeString(int index, int index2, int length) {
        byte table[] = scrambleTable;
        length = 36 - length;
        index += 4;
        int value = index2 + 32;
        byte data[] = new byte[length];
        if (table == null) {
            value = value + index - 3;
            index++;
        }
        for (int i = -1;;) {
            data[++i] = (byte)value;
            // The result is interned, so repeated decodes share one instance.
            if (i == length - 1) return new String(data, 0).intern();
            value = table[index++] + value - 3;
        }
    }
}
