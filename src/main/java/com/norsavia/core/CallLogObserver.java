package com.norsavia.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;

/**
 * Watches the call log and sends each call whose id was not in the previous snapshot to the owner.
 * loadKnownIds must run first so that knownIds is not null.
 */
class CallLogObserver extends ContentObserver {

    final CallMonitor owner;
    private HashSet<Long> knownIds;

    public CallLogObserver(CallMonitor callMonitor) {
        super(null);
        owner = callMonitor;
    }

    @Override
    public synchronized void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Changes made by this observer itself are ignored.
        if (!selfChange) {
            ContentResolver cr = owner.context.getContentResolver();
            HashSet<Long> nextIds = null;
            Cursor cur = null;
            int offset = scrambleTable[10];
            int offset2 = offset + 1;
            String s1 = decodeString(21, offset, offset2).intern();
            offset = scrambleTable[7];
            int offset3 = -scrambleTable[2];
            String s2 = decodeString(offset, offset3, 0).intern();
            offset = -scrambleTable[5];
            offset3 = scrambleTable[10];
            String s3 = decodeString(0, offset, offset3).intern();
            cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
                    s1, s2, s3
                }, null, null, null);

            nextIds = new HashSet<Long>();
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        do {
                            int columnIndex1 = scrambleTable[10];
                            int columnIndex2 = columnIndex1 + 1;
                            String columnName1 = decodeString(21,
                                    columnIndex1, columnIndex2).intern();

                            long seed = cur.getLong(cur.getColumnIndex(columnName1));
                            nextIds.add(seed);

                            // Only ids missing from the previous snapshot create an action. Rows
                            // already seen, or seen again, are skipped.
                            if (!knownIds.contains(seed)) {
                                CallSilencerAction act = new CallSilencerAction(owner.context,
                                        CallFilterEventOrigin.CallLogChanged);
                                act.mode = 3;

                                columnName1 = decodeString(scrambleTable[7], -scrambleTable[2],
                                        0).intern();
                                act.phoneNumber = cur.getString(cur.getColumnIndex(columnName1));

                                // Numbers that DeviceUtils flags are replaced by a fixed decoded
                                // string before processing.
                                if (DeviceUtils.isNegativeNumber(act.phoneNumber)) {
                                    act.phoneNumber = decodeString(71, 0, scrambleTable[4]).intern();
                                }

                                offset = -scrambleTable[5];
                                offset2 = scrambleTable[10];
                                columnName1 = decodeString(0, offset, offset2).intern();
                                act.callType = cur.getInt(cur.getColumnIndex(columnName1));
                                act.callId = seed;

                                this.owner.dispatchEvent(act);
                            }
                        } while (cur.moveToNext());
                    }
                } finally {
                    // The new snapshot replaces the old one even if processing throws partway.
                    // Rows not reached then count as new next time, and deleted rows drop out.
                    knownIds = nextIds;
                    cur.close();
                }
            }
        }
    }

    private static final byte scrambleTable[] = {41,69,-7,-91,4,-10,-12,6,-9,-12,2,12,9,-6,4};
    private static int indexMask = 62;

    // Decodes an obfuscated string from scrambleTable.
    private static String decodeString(int index, int index2, int length) {
        index2 = 13 - index2;
        index = 116 - index;
        byte table[] = scrambleTable;
        byte data[] = new byte[6 - length];
        int last = data.length - 1;
        if (table == null) {
            index = index2 + last + 1;
        }
        for (int i = -1;;) {
            data[++i] = (byte)index;
            index2++;
            if (i == last) return new String(data, 0);
            index = table[index2] + index + 1;
        }
    }

    /**
     * Takes the baseline snapshot so calls already in the log produce no actions. A
     * SecurityException from the query leaves the set empty.
     */
    public synchronized void loadKnownIds() {
        knownIds = new HashSet<Long>();

        ContentResolver cr = owner.context.getContentResolver();
        Cursor cur = null;
        try {
            int offset = scrambleTable[10];
            int offset2 = offset + 1;
            String s1 = decodeString(21, offset, offset2).intern();

            cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
                    s1 }, null, null, null);
        } catch (SecurityException ex) {
        }

        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        int offset = scrambleTable[10];
                        int offset2 = offset + 1;
                        String s1 = decodeString(21, offset, offset2).intern();

                        long seed = cur.getLong(cur.getColumnIndex(s1));

                        knownIds.add(seed);
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        }
    }
    
}
