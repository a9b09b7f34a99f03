package com.renratro.android.sync.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.sync.SyncRun;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.ContactSyncProvider;
import com.renratro.android.sync.contact.asyncml.changes.ContactIdPair;
import com.renratro.android.sync.contact.asyncml.model.SyncSummary;
import com.renratro.android.sync.contact.asyncml.xml.ContactResponseHandler;
import com.renratro.android.sync.contact.local.ContactDatabase;
import com.renratro.android.sync.contact.local.ContactRowDatabase;
import com.renratro.android.sync.contact.rest.RestContactSyncFactory;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.task.ContentSyncTask;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import local.contacts.ContactsProvider;
import local.server.ContactsHandler;
import local.server.LocalServer;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        ContactsHandler.clear();
        LocalServer.clearReceived();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = app.getContentResolver();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setPhonenumber("5555550100");
        prefs.setSecuritySessionId("session-1");
        SettingsPopulator.populateSettings((DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class), app);
        // the sync stores are singletons: start each test as a reset app does
        ContactRowDatabase.getInstance(app).onSyncStarted();
        ContactDatabase.getInstance(app).onSyncStarted();
        add("Ann Lee", "5550101");
        add("Bob Ray", "5550102");
        add("Cy Dunn", "5550103");
    }

    @Test
    public void restBacksUpAndRestoresContacts() throws Exception {
        Map<String, String> before = deviceContacts();
        sync(new RestContactSyncFactory(), SyncDirection.Backup);
        assertEquals(3, ContactsHandler.restContacts().size());

        resolver.delete(RawContacts.CONTENT_URI, null, null);
        // a new phone: no sync rows, first restore not done
        ContactRowDatabase.getInstance(app).onSyncStarted();
        SyncSettings.create(app).setFirstContactRestoreCompleted(false);
        ContactSyncResults results = sync(new RestContactSyncFactory(), SyncDirection.Restore);

        assertEquals(3, results.getCreatedOnClient());
        assertEquals(before, deviceContacts());
    }

    @Test
    public void restSendsAnEditedContactAsAChange() throws Exception {
        sync(new RestContactSyncFactory(), SyncDirection.Backup);
        editNumber("5550102", "5550199");
        LocalServer.clearReceived();
        ContactSyncResults results = sync(new RestContactSyncFactory(), SyncDirection.Backup);

        assertEquals(1, results.getUpdatedOnServer());
        assertEquals(0, results.getCreatedOnServer());
        assertTrue(ContactsHandler.restContacts().toString().contains("5550199"));
    }

    @Test
    public void asyncmlBackupRestoreAndEditFromTheBackupTab() throws Exception {
        Map<String, String> before = deviceContacts();
        SyncRun.phone(app);
        SyncRun.sync(app, SyncMaskUtil.buildSyncMask(true, false, false));
        assertEquals(3, ContactsHandler.xmlContacts().size());

        // a new phone: no contacts, the app reset
        resolver.delete(RawContacts.CONTENT_URI, null, null);
        app.sendBroadcast(new Intent(AppConstants.ACTION_APPLICATION_RESET).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        SyncRun.sync(app, SyncMaskUtil.buildSyncMask(true, false, false));

        assertEquals(before, deviceContacts());
        assertEquals(3, ContactsHandler.xmlContacts().size());

        // an edit after the restore: one of each contact stays on the phone and on the server
        editNumber("5550102", "5550199");
        SyncRun.sync(app, SyncMaskUtil.buildSyncMask(true, false, false));
        before.put("Bob Ray", "5550199");
        assertEquals(before, deviceContacts());
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, null, null, null, null)) { assertEquals(3, c.getCount()); }
        String server = ContactsHandler.xmlContacts().values().toString();
        assertEquals(3, ContactsHandler.xmlContacts().size());
        assertTrue(server.contains("5550199") && !server.contains("5550102"));
    }

    @Test
    public void asyncmlSendsAnEditedContactAsAChange() throws Exception {
        sync(new ContactSyncProvider(), SyncDirection.Backup);
        editNumber("5550102", "5550199");
        LocalServer.clearReceived();
        sync(new ContactSyncProvider(), SyncDirection.Backup);

        String body = "";
        for (LocalServer.Received r : LocalServer.received()) if (r.body.contains("<request>")) body = r.body;
        assertEquals(1, body.split("<record ").length - 1);
        assertTrue(body.contains("operation=\"update\"") && body.contains("5550199"));
        assertTrue(ContactsHandler.xmlContacts().toString().contains("5550199"));
    }

    @Test
    public void asyncmlRecordsTheContactsTheServerUpdatesAndDeletes() throws Exception {
        long ann = rawContactId("Ann Lee"), bob = rawContactId("Bob Ray");
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("<asyncml><response><summary update-count=\"1\" delete-count=\"1\"/>"
                + "<operation type=\"update\"><![CDATA[<contact raw-contact-id=\"" + ann + "\"><structured-name displayname=\"Ann Lee\""
                + " firstname=\"Ann\" lastname=\"Lee\"/><phone type=\"2\" phonenumber=\"5550111\"/></contact>]]></operation>"
                + "<operation type=\"delete\"><![CDATA[<contact raw-contact-id=\"" + bob + "\"/>]]></operation></response></asyncml>"));
        SyncSummary summary = new ContactResponseHandler(app, SyncDirection.Sync, new NullSyncManagerCallback(), new ContactIdPair())
                .parseResponse(response);

        assertEquals(ann, summary.getUpdatedContacts().get(0).getContactId());
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts.VERSION}, RawContacts._ID + " = " + ann, null, null)) {
            c.moveToFirst();
            assertEquals(Integer.valueOf(c.getInt(0)), summary.getUpdatedContacts().get(0).getVersion());
        }
        assertEquals(bob, summary.getDeletedContacts().get(0).getContactId());
    }

    @Test
    public void simExclusionKeepsContactsOfNoAccount() throws Exception {
        SyncSettings settings = SyncSettings.create(app);
        settings.set("SimContactAccountNameToExclude", "SIM");
        settings.set("SimContactAccountTypeToExclude", "com.android.sim");
        sync(new RestContactSyncFactory(), SyncDirection.Backup);
        sync(new ContactSyncProvider(), SyncDirection.Backup);

        assertEquals(3, ContactsHandler.restContacts().size());
        assertEquals(3, ContactsHandler.xmlContacts().size());
    }

    private ContactSyncResults sync(ContentSyncTask task, SyncDirection direction) throws Exception {
        NullSyncManagerCallback callback = new NullSyncManagerCallback();
        AbstractSyncTask session = task.createSession(app, false, callback);
        task.runSync(app, session, direction);
        ContactSyncResults results = new ContactSyncResults();
        task.syncComponent(app, session, direction, false, false, results, false);
        return results;
    }

    private void add(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name)
                .withValue(StructuredName.GIVEN_NAME, name.split(" ")[0]).withValue(StructuredName.FAMILY_NAME, name.split(" ")[1]).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private long rawContactId(String name) {
        try (Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID}, StructuredName.DISPLAY_NAME + " = ?", new String[] {name}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private void editNumber(String from, String to) {
        ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, to);
        resolver.update(Data.CONTENT_URI, values, Phone.NUMBER + " = ?", new String[] {from});
    }

    /** Display name to phone number of each contact on the device. */
    private Map<String, String> deviceContacts() {
        Map<Long, String> names = new TreeMap<>(), numbers = new TreeMap<>();
        try (Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1}, null, null, null)) {
            while (c.moveToNext()) {
                (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(1)) ? names : numbers).put(c.getLong(0), c.getString(2));
            }
        }
        Map<String, String> result = new TreeMap<>();
        for (Map.Entry<Long, String> e : names.entrySet()) result.put(e.getValue(), numbers.get(e.getKey()));
        return result;
    }
}
