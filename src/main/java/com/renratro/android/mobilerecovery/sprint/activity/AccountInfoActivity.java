/*
 * Fills in the base account-info screen with this app's layout, view lookups and text formats for
 * sync counts, backup times, location checks and phone number. The base activity decides what to
 * show. This class only answers with a view found in the current layout or a string built from
 * resources and the base's arguments. Email is not shown: both email hooks return null.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseLocationAccountInfoActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class AccountInfoActivity extends BaseLocationAccountInfoActivity {
    
    @Override
    protected String getNeverSyncText() {
        return getString(R.string.STRING_LAST_SYNC_INFO_NEVER);
    }
    
    @Override
    protected String getNextSyncNotConfigured() {
        return getString(R.string.STRING_NEXT_SYNC_INFO_NEVER);
    }

    @Override
    protected TextView getAddedContactsMobileTextView() {
        // Each view getter looks up its id in the current content view, so it returns null if
        // called before the layout is set.
        return (TextView) findViewById(R.id.textview_added_client);
    }

    @Override
    protected TextView getAddedContactsServerTextView() {
        return (TextView) findViewById(R.id.textview_added_server);
    }

    @Override
    protected TextView getDeletedContactsMobileTextView() {
        return (TextView) findViewById(R.id.textview_deleted_client);
    }

    @Override
    protected TextView getDeletedContactsServerTextView() {
        return (TextView) findViewById(R.id.textview_deleted_server);
    }

    @Override
    protected TextView getEmailTextView() {
        // Returns null: this layout has no email view.
        return null;
    }

    @Override
    protected TextView getLastBackupTextView() {
        return (TextView) findViewById(R.id.textview_lastbackup);
    }

    @Override
    protected String getContactsAddedInMobileText(Object... replacements) {
        // Passes the whole replacements array to getString as format arguments, so their count and
        // order must match the resource's placeholders; the other count and sync formats below
        // work the same way.
        return getString(R.string.CONTACTS_CLIENT_ADDED, replacements);
    }

    @Override
    protected String getContactsAddedInServerText(Object... replacements) {
        return getString(R.string.CONTACTS_SERVER_ADDED, replacements);
    }

    @Override
    protected String getContactsDeletedInMobileText(Object... replacements) {
        return getString(R.string.CONTACTS_CLIENT_DELETED, replacements);
    }

    @Override
    protected String getContactsDeletedInServerText(Object... replacements) {
        return getString(R.string.CONTACTS_SERVER_DELETED, replacements);
    }

    @Override
    protected String getContactsUpdatedInMobileText(Object... replacements) {
        return getString(R.string.CONTACTS_CLIENT_UPDATED, replacements);
    }

    @Override
    protected String getContactsUpdatedInServerText(Object... replacements) {
        return getString(R.string.CONTACTS_SERVER_UPDATED, replacements);
    }

    @Override
    protected String getEmailText(Object... replacements) {
        // Null, matching the absent email view.
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_accountinfo;
    }

    @Override
    protected String getLocationCheckText(Object... replacements) {
        // Same format-argument rule as the sync texts, here for the next location check.
        return getString(R.string.STRING_NEXT_LOCATION_INFO, replacements);
    }

    @Override
    protected String getLastSyncText(Object... replacements) {
        return getString(R.string.STRING_LAST_SYNC_INFO, replacements);
    }

    @Override
    protected String getNextSyncText(Object... replacements) {
        return getString(R.string.STRING_NEXT_SYNC_INFO, replacements);
    }

    @Override
    protected TextView getNextBackupTextView() {
        return (TextView) findViewById(R.id.textview_nextbackup);
    }

    @Override
    protected TextView getNextLocationCheckTextView() {
        return (TextView) findViewById(R.id.textview_locationbackup);
    }

    @Override
    protected String getNeverLocationSyncText() {
        return getString(R.string.STRING_LAST_LOCATION_INFO_NEVER);
    }

    @Override
    protected String getPhoneNumberText(Object... replacements) {
        // Unlike the other formats, this uses only replacements[0] and the application context;
        // extra arguments are ignored, and an empty array throws ArrayIndexOutOfBoundsException.
        return getApplicationContext().getString(R.string.STRING_PHNO, replacements[0]);
    }

    @Override
    protected TextView getPhoneNumberTextView() {
        return (TextView) findViewById(R.id.textview_phonenumber);
    }

}
