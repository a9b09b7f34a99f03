/*
 * Holds one timed log record and renders it into a caller's StringBuilder. appendTo writes the
 * parts in a fixed order: title, elapsed time, type label, tag, optional extras, then exception
 * message. Every literal piece of text comes from decodeString reading the shared
 * encryptedTemplates table. formatTime renders startTime with a pattern that the static
 * initializer decodes once.
 */
package com.norsavia.core;

import com.norsavia.securestorage.database.SQLiteConnection;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class LogEntry
{
    private static final byte[] encryptedTemplates =
    {
        127,19,35,-75,-83,-1,19,-17,-2,15,1,68,-38,-23,5,15,10,-2,31,-6,83,-65,-6,-8,-13,13,12,-2,18,0,-2,0,1,-1,1,-84,5,0,4,75,5,-8,-3,7,1,-3,7,0,5,-5,7,12,-83,2,5,47,27,12,-69,-19,21,-2,-11,-4,11,-6,1,49,27,-7,9,0,12,-66,-7,-5,10,35,-49,11,-12,54,-30,-6,0,0,0,76,-32,0,32,-55,0,68,-40,0,14,-51,0,51,-57,0,69,-37,0,0};

    private static int seed = 154;
    private static final SimpleDateFormat dateFormat;

    static
    {
        dateFormat = new SimpleDateFormat(decodeString(encryptedTemplates[60] + 1, 'O', encryptedTemplates[29]));
    }

    /**
     * Builds lengthKey + 1 bytes. The first byte is 121 - valueKey, and each following byte is the
     * previous one minus the next table entry, starting at index offsetKey + 5. For example,
     * lengthKey 2 and offsetKey 0 read entries 5 and 6. String(byte[], int) puts 0 in each char's
     * high byte, and the result is interned.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int value = 121 - valueKey;
        int length = lengthKey + 1;
        int pos = offsetKey + 4;
        byte[] data = encryptedTemplates;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            index = -1;
            value = pos + -last;
        } else {
            index = -1;
        }
        while (true) {
            index++;
            pos++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0).intern();
            }
            value += -data[pos];
        }
    }

    public String title;
    public int level;
    public String tag;
    /**
     * Epoch milliseconds, passed to Date by formatTime and subtracted by appendTo.
     */
    public long startTime;
    public long endTime;
    public Exception throwable;
    public boolean isFormatted;
    /**
     * Written only when appendTo gets withExtras true and the list is non-empty.
     */
    public ArrayList<Object> extras;

    LogEntry()
    {
    }

    final String formatTime()
    {
        return dateFormat.format(new Date(startTime));
    }

    /**
     * Picks one of three labels: isFormatted false; isFormatted true with a throwable; isFormatted
     * true without one.
     */
    private String getTypeLabel()
    {
        if(isFormatted) {
            if(throwable != null) {
                return decodeString(encryptedTemplates[14], encryptedTemplates[2], encryptedTemplates[1]);
            }
        } else {
            return decodeString(-encryptedTemplates[19], -encryptedTemplates[94], encryptedTemplates[43]);
        }

        return decodeString(-encryptedTemplates[23], encryptedTemplates[60] + 1, -encryptedTemplates[19]);
    }

    public void appendTo(StringBuilder sb, boolean withExtras) {
        sb.append(title);
        // Formatted entries report the stored span endTime - startTime. Others report the time
        // from startTime to now, so that number grows between calls.
        if(isFormatted) {
            sb.append(decodeString(encryptedTemplates[14], -encryptedTemplates[82], 89)).append(endTime - startTime).append(decodeString(encryptedTemplates[10], 'N', encryptedTemplates[26]));
        }
        else {
            sb.append(decodeString(-encryptedTemplates[23], encryptedTemplates[5], encryptedTemplates[5] & 89)).append(System.currentTimeMillis() - startTime).append(decodeString(encryptedTemplates[14], encryptedTemplates[96], encryptedTemplates[26]));
        }

        sb.append(decodeString(encryptedTemplates[53], encryptedTemplates[1], 89)).append(getTypeLabel());
        if(this.tag != null) {
            // The tag passes through SQLiteConnection.formatForDisplay and is followed by the same
            // closing piece used around String extras and after the exception message.
            sb.append(decodeString(-encryptedTemplates[19], -encryptedTemplates[19] | 40, seed >>> 1)).append(SQLiteConnection.formatForDisplay(this.tag)).append(decodeString(encryptedTemplates[29], encryptedTemplates[60], encryptedTemplates[60] | 66));
        }

        if(withExtras && extras != null && extras.size() != 0) {
            sb.append(decodeString(encryptedTemplates[64], encryptedTemplates[11] - 1, seed >>> 1));
            int size = extras.size();
            for(int i = 0; i < size; ++i) {
                Object obj = extras.get(i);
                // A separator goes before every element except the first.
                if(i != 0) {
                    sb.append(decodeString(encryptedTemplates[10], encryptedTemplates[60], seed >>> 1));
                }

                if(obj == null) {
                    sb.append(decodeString(-encryptedTemplates[42], '@', encryptedTemplates[64]));
                    continue;
                }
                else if((obj instanceof byte[])) {
                    sb.append(decodeString(encryptedTemplates[43], encryptedTemplates[43], 61));
                    continue;
                }
                else if((obj instanceof String)) {
                    // Strings sit between two copies of one decoded delimiter; other objects fall
                    // through to append, which uses toString.
                    sb.append(decodeString(encryptedTemplates[29], encryptedTemplates[60], encryptedTemplates[60] | 66)).append(((String)obj)).append(decodeString(encryptedTemplates[29], encryptedTemplates[60], encryptedTemplates[60] | 66));
                    continue;
                }
                else {
                    sb.append(obj);
                    continue;
                }
            }

            sb.append(decodeString(encryptedTemplates[29], encryptedTemplates[29] | 64, encryptedTemplates[56] + 1));
        }

        if(throwable != null) {
            // A null message is appended by StringBuilder as the text null.
            sb.append(decodeString(encryptedTemplates[26], encryptedTemplates[99] + 1, seed >>> 1)).append(throwable.getMessage()).append(decodeString(encryptedTemplates[29], encryptedTemplates[60], encryptedTemplates[60] | 66));
        }
    }
}
