package com.norsavia.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;

/**
 * Watches rows of BlockedCallsContract.contentUri that match the decoded selection with argument
 * "1". Each row id not seen on the last pass goes to the owner as a record.
 */
class InboxSmsObserver extends ContentObserver {

    final CallMonitor owner;
    private HashSet<Long> knownIds;
    
    public InboxSmsObserver(CallMonitor callMonitor) {
        super(null);
        owner = callMonitor;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (!selfChange) {
            ContentResolver cr = null;
            String s1;
            String s2;
            String s3;
            String s4;
            String s5;
            Cursor cur = null;
            int offset;
            int offset2;
            // Any exception from the resolver or the query is dropped, and cur stays null.
            try {
                cr = owner.context.getContentResolver();
                int offset3 = -scrambleTable[21];
                s1 = decodeString(0, offset3, offset3 << 1);
                offset3 = -scrambleTable[18];
                s2 = decodeString(21, 0, offset3);
                offset = keySeed & 6;
                offset2 = -scrambleTable[23];
                s3 = decodeString(offset, offset, offset2);
                offset = keySeed & 7;
                offset2 = -1;
                s4 = decodeString(offset, offset + 2, offset2);
                s5 = decodeString(5, 5, 9);
                cur = cr.query(BlockedCallsContract.contentUri, new String[] {
                        s1, s2, s3, s4, s5
                    }, decodeString(21, 1, 2), new String[] {
                        Integer.toString(1) }, null);
            } catch (Exception e) {
            }

            HashSet<Long> nextIds = new HashSet<Long>();
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        do {
                            offset = -scrambleTable[21];
                            long seed = cur.getLong(cur.getColumnIndex(decodeString(0,
                                    offset, offset << 1)));
                            nextIds.add(seed);
                            // Only ids missing from the previous snapshot create a record.
                            if (!knownIds.contains(seed)) {
                                CallFilterRecord act = new CallFilterRecord(owner.context,
                                        CallFilterEventOrigin.InboxSMS);
                                act.recordId = cur.getLong(cur.getColumnIndex(decodeString(
                                        21, 0, -scrambleTable[18])));

                                offset = keySeed & 6;
                                offset2 = -scrambleTable[23];
                                act.phoneNumber = cur.getString(cur.getColumnIndex(decodeString(
                                        offset, offset, offset2)));

                                // Kind 1 is used for records from this observer. The sent-message
                                // observer uses 2.
                                act.kind = 1;
                                offset = keySeed & 7;
                                offset2 = -1;
                                act.phoneNumber2 = cur.getString(cur.getColumnIndex(decodeString(
                                        offset, offset + 2, offset2)));

                                act.timestamp = cur.getLong(cur.getColumnIndex(decodeString(5, 5, 9)));
                                owner.dispatchEvent(act);
                            }
                        } while (cur.moveToNext());
                    }
                } finally {
                    // The snapshot is replaced even if processing throws, so rows not reached
                    // count as new next time.
                    knownIds = nextIds;
                    if (cur != null) {
                        cur.close();
                    }
                }
            } else {
		// With no cursor the snapshot becomes empty, so every row on the next successful query
		// counts as new.
		knownIds = nextIds;
	    }
        }
    }

    private static final byte scrambleTable[] = {80,23,-50,-112,-32,-8,-40,-24,-10,-8,50,-48,10,-50,-16,-38,-4,-29,-14,-7,-29,-6,-15,-22,-14,-29,-14,-22,-19,-33,-6,-33,-19};
    private static int keySeed = 123;

    // Decodes an obfuscated string from scrambleTable.
    private static String decodeString(int index, int index2, int length) {
        index += 95;
        byte data[] = new byte[9 - index2];
        int pos = length + 4;
        byte table[] = scrambleTable;
        if (table == null) {
            index = -index + pos - 19;
        }
        for (int i = -1;;) {
            data[++i] = (byte)index;
            pos++;
            if (i == data.length - 1) return new String(data, 0).intern();
            index = -table[pos] + index - 19;
        }
    }

    /**
     * Baseline snapshot taken before changes are watched. Query exceptions are dropped, which
     * leaves the set empty.
     */
    public synchronized void loadKnownIds() {
        knownIds = new HashSet<Long>();

        ContentResolver cr = owner.context.getContentResolver();
        String s1;
        Cursor cur = null;
        try {
            int offset = -scrambleTable[21];
            s1 = decodeString(0, offset, offset << 1);
            cur = cr.query(BlockedCallsContract.contentUri,
                new String[] {
                    s1 }, null, null, null);
        } catch (Exception e) {
        }

        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        int offset = -scrambleTable[21];
                        s1 = decodeString(0, offset, offset << 1);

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
