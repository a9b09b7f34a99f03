package com.norsavia.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the contacts that have a phone number through the contacts provider's phone lookup.
 */
class ContactIdLookup extends ContactLookup {
    @Override
    public Set<Long> findContactIds(Context context, String number) {
        Set<Long> ids = new HashSet<Long>();
        if (number == null || number.length() == 0) {
            return ids;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cur = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    ids.add(cur.getLong(0));
                }
            } finally {
                cur.close();
            }
        }
        return ids;
    }
}
