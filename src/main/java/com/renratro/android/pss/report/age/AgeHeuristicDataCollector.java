package com.renratro.android.pss.report.age;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Guesses how long the device has been in use from its oldest SMS, contact and image.
 */
public class AgeHeuristicDataCollector extends DataCollectorBase {
    private static final Logger logger = LoggerFactory.a(AgeHeuristicDataCollector.class);

    public AgeHeuristicDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        AgeReport report = new AgeReport();
        report.OldestSmsDate = oldest(Uri.parse("content://sms"), "date", 1);
        report.OldestContactDate = oldest(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, 1);
        // DATE_ADDED is in seconds
        report.OldestImageAddedDate = oldest(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATE_ADDED, 1000);

        List<SharedEntity> entities = new ArrayList<SharedEntity>(1);
        entities.add(report);
        return entities;
    }

    /**
     * The smallest non-zero value of the column times the unit in ms, or null when none can be read.
     */
    private Date oldest(Uri uri, String column, long unitInMs) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[] { column }, column + " > 0", null, column + " ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Date(cursor.getLong(0) * unitInMs);
            }
        } catch (Exception e) {
            logger.d("Failed to read oldest date from " + uri, e);
        }
        return null;
    }
}
