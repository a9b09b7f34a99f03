/*
 * Keeps a phonebook contact, named by the premium_support_contact_name string, in step with the
 * support phone number and web URL held in app preferences. attach runs a one-time sync when
 * SupportPrefs allows it, creating the contact or filling in an existing one with that name. It
 * records this in the "mts-support-number-already-added" flag, then registers for preference
 * changes; detach unregisters. Later edits to the number or URL reach onSharedPreferenceChanged,
 * which adds the contact or rewrites just the changed field, always matching the contact by
 * display name through the contacts ContentResolver.
 */
package com.renratro.android.common.listeners;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.features.FeatureLevels;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SupportNumberUpdateListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Context context;
    public FeatureLevels featureChecker;
    public AppPrefs preferences;
    public SupportPrefs supportSettings;
    public String supportContactName;

    public SupportNumberUpdateListener(Context context) {
        this.context = context;
        featureChecker = new FeatureLevels(context);
        preferences = AppPrefs.getInstance(context);
        supportSettings = SupportPrefs.getInstance(context);
        // This display name is the key used to find, create and update the contact, so changing
        // the string resource makes an existing contact stop matching.
        supportContactName = context.getString(CommonResourceIds.string.premium_support_contact_name);
    }

    /**
     * The change listener is registered only here, at the end, and only when
     * shouldAddSupportNumberToPhonebook is true; otherwise nothing is synced or registered.
     */
    public void attach() {
        if (supportSettings.shouldAddSupportNumberToPhonebook()) {
            String phoneNumber = preferences.get(SupportPrefs.getCallSupportPhoneNumber(), "");
            String webURL = preferences.get("mts-support-web-url", "");

            SupportContactPresentOptions presentState = SupportContactPresentOptions.NONE_PRESENT;
            boolean wasNumberAdded = preferences.get("mts-support-number-already-added", false);

            // With the flag unset, NONE_PRESENT adds a full contact and NAME_PRESENT overwrites
            // the number and website; BOTH_PRESENT or a set flag changes nothing. For example, a
            // contact with the support name holding an older number gives NAME_PRESENT and is
            // rewritten to the stored number.
            presentState = findSupportContactState(phoneNumber);

            if (SupportContactPresentOptions.NONE_PRESENT == presentState && !wasNumberAdded) {

                addSupportContact(phoneNumber, webURL);
                // The flag is set right after the write, so later attach calls skip both branches
                // even if the contact is then edited or removed.
                preferences.set("mts-support-number-already-added", true);
            }
            else if (SupportContactPresentOptions.NAME_PRESENT == presentState && !wasNumberAdded) {
                updateSupportContactNumber(phoneNumber);
                updateSupportContactWebsite(webURL);
                preferences.set("mts-support-number-already-added", true);
            }

            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    public void detach() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SupportPrefs.getCallSupportPhoneNumber().equals(key) || "mts-support-web-url".equals(key)) {
            if (featureChecker.isSupportEnabled()) {

                String phoneNumber = preferences.get(SupportPrefs.getCallSupportPhoneNumber(), "");
                String webURL = preferences.get("mts-support-web-url", "");
                SupportContactPresentOptions presentState = findSupportContactState(phoneNumber);
                boolean wasNumberAdded = preferences.get("mts-support-number-already-added", false);

                // Only when no contact has the name and the flag is unset is a full contact added;
                // in every other case only the field whose key changed is rewritten, so a URL
                // change leaves the number untouched.
                if (SupportContactPresentOptions.NONE_PRESENT == presentState && !wasNumberAdded) {
                    addSupportContact(phoneNumber, webURL);
                }
                else {
                    if (SupportPrefs.getCallSupportPhoneNumber().equals(key)) {
                        if (phoneNumber != null) {
                            updateSupportContactNumber(phoneNumber);
                        }
                    }
                    else if ("mts-support-web-url".equals(key)) {
                        if (webURL != null) {
                            updateSupportContactWebsite(webURL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries every phone row without a filter and stops at the first row whose display name
     * equals supportContactName; that row alone decides the result. A null number returns
     * NONE_PRESENT without querying, and so does an empty cursor.
     */
    private SupportContactPresentOptions findSupportContactState(String phoneNumber) {
        SupportContactPresentOptions presentState;
        presentState = SupportContactPresentOptions.NONE_PRESENT;
        if (phoneNumber != null) {
            Uri uri = Phone.CONTENT_URI;
            String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, };

            Cursor people = context.getApplicationContext().getContentResolver()
                    .query(uri, projection, null, null, null);

            int nameFieldColumnIndex = people.getColumnIndex(Phone.DISPLAY_NAME);
            int numberFieldColumnIndex = people.getColumnIndex(Phone.NUMBER);

            if (people.moveToFirst()) {
                do {
                    String name = people.getString(nameFieldColumnIndex);
                    String number = people.getString(numberFieldColumnIndex);

                    if (supportContactName.equals(name)) {
                        // This is exact string equality, so the same number written differently,
                        // such as "555 0100" against "5550100", counts as NAME_PRESENT and leads
                        // to an update.
                        presentState = (phoneNumber.equals(number)) ? SupportContactPresentOptions.BOTH_PRESENT
                                : SupportContactPresentOptions.NAME_PRESENT;
                        break;
                    }
                }
                while (people.moveToNext());

            }
            people.close();
        }
        return presentState;
    }

    /**
     * Builds a single batch that creates a raw contact and attaches name, mobile number, optional
     * website and photo rows to it; a null number adds nothing.
     */
    private void addSupportContact(String phoneNumber, String webUrl) {

        if (phoneNumber != null) {
            // Order matters: the raw contact insert must stay first, because every data row takes
            // its RAW_CONTACT_ID from the result at index 0 through withValueBackReference. Its
            // null account type and name keep the contact local to the device.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    CommonResourceIds.drawable.support_icon);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 80 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            byte[] imageByte = stream.toByteArray();

            // CREATING INDEX 0
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());

            // ALL INFORMATION DEPENDS ON ABOVE INDEX
            // SETTING FULL NAME
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(// name
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            supportContactName).build());

            // Adding number
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber) // number
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MOBILE).build());

            // Adding web address
            if(webUrl != null) {
                // Skipped only for a null URL; an empty string is not null and is still inserted.
                ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Website.URL, webUrl).build()); // web address
            }

            // Adding Image
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, imageByte).build());

            try {
                // Failures are printed and not rethrown to the caller.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the number on every mobile phone row of any contact whose display name equals
     * supportContactName; if several contacts share that name all change, and if none match
     * nothing changes.
     */
    private void updateSupportContactNumber(String number) {
        String selectPhone = ContactsContract.Contacts.DISPLAY_NAME + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ? AND "
                + ContactsContract.CommonDataKinds.Phone.TYPE + " = ? ";

        // Selection arguments are strings, so TYPE_MOBILE is converted; phone rows saved with
        // another type are not matched.
        String[] phoneArgs = new String[] { supportContactName,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                Integer.toString(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) };

        ArrayList<android.content.ContentProviderOperation> cntProOper = new ArrayList<android.content.ContentProviderOperation>();
        cntProOper.add(android.content.ContentProviderOperation
                .newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
                .withSelection(selectPhone, phoneArgs)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, cntProOper);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the website row, matched by display name and website MIME type only; a
     * contact with no website row stays without one.
     */
    private void updateSupportContactWebsite(String webURL) {
        String selectWebsite = ContactsContract.Contacts.DISPLAY_NAME + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ? ";

        String[] websiteArgs = new String[] { supportContactName,
                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };

        ArrayList<android.content.ContentProviderOperation> cntProOper = new ArrayList<android.content.ContentProviderOperation>();
        cntProOper.add(android.content.ContentProviderOperation
                .newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
                .withSelection(selectWebsite, websiteArgs)
                .withValue(ContactsContract.CommonDataKinds.Website.URL, webURL).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, cntProOper);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NONE_PRESENT means no contact has the support name, NAME_PRESENT means one was found with
     * another number, and BOTH_PRESENT means it holds the exact stored number.
     */
    private static enum SupportContactPresentOptions {
        NONE_PRESENT, NAME_PRESENT, BOTH_PRESENT;
    }
}
