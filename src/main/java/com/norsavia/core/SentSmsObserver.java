package com.norsavia.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * On each change it reads only the first row from BlockedCallsContract.seedUri that matches the
 * decoded selection with argument "1". It keeps no id snapshot, so the same row can be processed
 * again on later changes.
 */
class SentSmsObserver extends ContentObserver {

    final CallMonitor owner;
    
    public SentSmsObserver(CallMonitor callMonitor) {
        super(null);
        owner = callMonitor;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (!selfChange) {
            ContentResolver cr = owner.context.getContentResolver();
            String s1;
            String s2;
            String s3;
            String s4;
            String s5;
            String s6;
            String selection;
            Cursor cur = null;
            int offset;
            int offset2;
            offset = scrambleTable[3];
            s1 = decodeString(offset, offset, offset + 13);
            offset = -scrambleTable[21];
            offset2 = -scrambleTable[9];
            s2 = decodeString(offset, offset2, -scrambleTable[5]);
            offset = scrambleTable[1];
            offset = offset + 1;
            offset2 = -scrambleTable[26];
            s3 = decodeString(offset, offset2, scrambleTable[3]);
            offset = 3;
            offset2 = scrambleTable[1];
            s4 = decodeString(offset, offset2, 36);
            offset = -scrambleTable[41];
            offset2 = scrambleTable[1];
            s5 = decodeString(offset, offset2, scrambleTable[22]);
            offset = 5;
            offset2 = scrambleTable[1];
            s6 = decodeString(offset, offset2, -scrambleTable[24]);
            offset = -scrambleTable[21];
            offset2 = -scrambleTable[9];
            selection = decodeString(offset, offset2, -scrambleTable[16]);
            cur = cr.query(BlockedCallsContract.seedUri,
                new String[] {
                    s1, s2, s3, s4, s5, s6 }, selection, new String[] {
                    Integer.toString(1) }, null);

            // Only the first row builds a record, and that row's id column becomes the record's
            // seed.
            if (cur != null && cur.moveToFirst()) {
                offset = scrambleTable[3];
                offset2 = offset + 13;
                long seed = cur.getLong(cur.getColumnIndex(decodeString(offset,
                        offset, offset2)));
                CallFilterRecord act = new CallFilterRecord(owner.context, seed,
                        CallFilterEventOrigin.SentSMS);

                offset = -scrambleTable[21];
                offset2 = -scrambleTable[9];
                act.recordId = cur.getLong(cur.getColumnIndex(decodeString(
                        offset, offset2, -scrambleTable[5])));

                offset = scrambleTable[1];
                offset += 1;
                offset2 = -scrambleTable[26];
                act.phoneNumber = cur.getString(cur.getColumnIndex(decodeString(
                        offset, offset2, scrambleTable[3])));

                // Kind 2 is used for records from this observer. The inbox observer uses 1.
                act.kind = 2;

                offset = 3;
                offset2 = scrambleTable[1];
                act.phoneNumber2 = cur.getString(cur.getColumnIndex(decodeString(
                        offset, offset2, 36)));

                offset = 5;
                offset2 = scrambleTable[1];
                act.timestamp = cur.getLong(cur.getColumnIndex(decodeString(
                        offset, offset2, -scrambleTable[24])));
                owner.dispatchEvent(act);
                // Runs only if the record is enabled after processing and a second row exists. The
                // checks and the update below apply to that second row, not the first.
                if (act.isEnabled() && cur.moveToNext()) {
                    int columnIndex = -scrambleTable[41];
                    int count = scrambleTable[1];
                    String columnName = decodeString(columnIndex, count, scrambleTable[22]);
                    // The flag column is written only when it reads 0, and it is set to 1.
                    if (cur.getInt(cur.getColumnIndex(columnName)) == 0) {
                        ContentValues vals = new ContentValues();
                        count = scrambleTable[1];
                        columnName = decodeString(columnIndex, count, scrambleTable[22]);
                        vals.put(columnName, Integer.valueOf(1));
                        try {
                            offset = -scrambleTable[21];
                            offset2 = -scrambleTable[7];
                            s6 = decodeString(offset, offset2, -scrambleTable[42]);
                            columnName = s6;
                            // The where clause is a decoded prefix followed by the row id as
                            // decimal text, and no selection arguments are passed.
                            columnName += cur.getLong(cur.getColumnIndex(decodeString(
                                    offset, -scrambleTable[9], -scrambleTable[5])));

                            cr = owner.context.getContentResolver();
                            cr.update(BlockedCallsContract.contentUri,
                                vals, columnName, null);
                        } catch (Exception ex) {
                        }
                    }
                }
                cur.close();
            }
        }
    }

    private static final byte scrambleTable[] = {56,1,15,0,-32,-8,-40,-7,-29,-6,-15,-22,-14,-29,-14,20,-24,-10,-8,50,-47,-21,11,-50,-16,-38,-4,-29,-14,-6,-15,-22,-7,-29,-6,-15,-22,-14,-29,-14,-22,-19,-33,-6,-33,-19};
    private static int keySeed = 216;

    // Decodes an obfuscated string from scrambleTable.
    private static String decodeString(int index, int index2, int length) {
        index += 95;
        byte data[] = new byte[index2 + 3];
        int pos = 40 - length;
        byte table[] = scrambleTable;
        if (table == null) {
            index = -pos + index - 19;
            pos++;
        }
	for (int i = -1;;) {
            data[++i] = (byte)index;
            if (i == data.length - 1) return new String(data, 0).intern();
            index = -table[pos++] + index - 19;
        }
    }
    
}
