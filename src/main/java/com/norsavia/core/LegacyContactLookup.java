package com.norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import java.util.HashSet;
import java.util.Set;

class LegacyContactLookup extends ContactLookup {

    /**
     * Matches only the number as normalised by DeviceUtils.lastTenDigits. A null or empty result
     * skips the query and returns an empty set.
     */
    @Override public Set<Long> findContactIds(Context context, String originalNumber) {
        String number = DeviceUtils.lastTenDigits(originalNumber);
        HashSet<Long> res = new HashSet<Long>();
        if (number != null && number.length() != 0) {
            Set<String> numbers = new HashSet<String>();
            numbers.add(number);
            int offset = scrambleTable[6] - 1;
            String s1 = decodeString(offset, offset, scrambleTable[6]).intern();
            // The selection is built by joinWithSeparators from a decoded separator and the one
            // normalised number.
            StringBuffer sb = DeviceUtils.joinWithSeparators(s1, numbers);
            ContentResolver resolver = context.getContentResolver();
            int offset2 = scrambleTable[6];
            String[] s2 = new String[] {
                decodeString(offset2, offset2, offset2 - 1).intern(),
                decodeString(scrambleTable[6] - 1,
                        scrambleTable[6] - 1, scrambleTable[6]).intern() };
            // Uses the old Contacts.Phones provider, which matches the API levels for which
            // ContactLookup picks this class.
            Cursor cur = resolver.query(Contacts.Phones.CONTENT_URI, s2, sb.toString(), null, null);

            try {
                if (cur.moveToFirst()) {
                    do {
                        // Reads column 0 of the projection as a long. Duplicate ids collapse in
                        // the set.
                        res.add(cur.getLong(0));
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        }
        return res;
    }

    private static final byte scrambleTable[] = {99,31,42,42,-11,13,1,-4,-1,7,-8,-11,3,13,-19,12,-6,20};
    private static int indexMask = 39;

    // Decodes an obfuscated string from scrambleTable.
    private static String decodeString(int index, int index2, int length) {
        byte table[] = scrambleTable;
        int value = 112 - length * 2;
        int size = 10 - index2 * 4;
        index = 9 - index * 5;
        byte data[] = new byte[size];
        if (table == null) {
            value += index;
            index++;
        }
	for (int i = -1;;) {
            data[++i] = (byte)value;
            if (i == size - 1) return new String(data, 0);
            value += table[index++];
        }
    }
    
}
