/*
 * Applies one contact record from a sync response to the legacy Contacts provider and returns an
 * acknowledgement. handleContactXml parses the record into a LegacyContact, whose ordered
 * operations each carry a target URI, ContentValues and an id. It then inserts, merges or deletes
 * rows according to the operation string. For updates, getAllDataForContact first snapshots the
 * contact's existing phone, organization and contact-method row ids, so rows the response does not
 * mention can be removed afterwards.
 */
package com.renratro.android.sync.service.http.legacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.LegacyContact;
import com.renratro.android.sync.exception.ContactHandlerException;
import com.renratro.android.sync.service.http.SyncSummary;
import com.renratro.android.sync.service.http.base.BaseContactSyncResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.xmlpull.v1.XmlPullParserException;

public class ContactSyncResponseHandlerLegacy  extends BaseContactSyncResponseHandler {
    private static final Logger s_logger = LoggerFactory.getLogger(ContactSyncResponseHandlerLegacy.class);
    
    private ContentResolver mContentResolver;
    
    public ContactSyncResponseHandlerLegacy(Context context,
            ISyncCallback callback) {
        super(context, callback, null);
        mContentResolver = context.getContentResolver();
    }

    @Override
    protected SyncSummary.Ack handleContactXml(String contactXmlStr, String operation) throws ContactHandlerException {
        
        LegacyContact contact = null;
        // Both parse exception types are wrapped in ContactHandlerException with the original as
        // cause.
        try {
            contact = LegacyContact.parseXml(contactXmlStr);
        } catch (XmlPullParserException e) {
            throw new ContactHandlerException("Failed to parse contact xml", e); 
        } catch (IOException e) {
            throw new ContactHandlerException("Failed to parse contact xml", e);
        }
        ArrayList<LegacyContact.ContactOperation> itr = contact.mOperations;
        if (operation.equals("create")) {
            // the first operation creates the person row itself
            LegacyContact.ContactOperation op = itr.remove(0);
            s_logger.debug("INSERTING into " + op.mTargetUri);
            Uri contactUri = mContentResolver.insert(op.mTargetUri, op.mCv);
            // The new person id is the last path segment of the inserted URI, so a URI ending in
            // 42 gives 42; it becomes the local id returned in the Ack.
            long contactId = Long.parseLong(contactUri.getLastPathSegment());
            contact.mLocalContactId = String.valueOf(contactId);
            
            for (LegacyContact.ContactOperation co : itr) {
                // URIs are compared by string form. Group memberships and photos go through the
                // provider helpers, and every other child row is linked by setting its person
                // column to the new id.
                if (co.mTargetUri.toString().equals(Contacts.GroupMembership.CONTENT_URI.toString())) {
                    long groupId = (Long) co.mCv.get("group_id");
                    Contacts.People.addToGroup(mContentResolver, contactId, groupId);
                } else if (co.mTargetUri.toString().equals(Contacts.Photos.CONTENT_URI.toString())) {
                    byte[] photo = co.mCv.getAsByteArray("data");
                    Contacts.People.setPhotoData(mContentResolver, contactUri, photo);
                } else {
                    co.mCv.put("person", contactId);
                    mContentResolver.insert(co.mTargetUri, co.mCv);
                }
            }
        } else if (operation.equals("update")) {
            HashMap<Uri, ArrayList<Long>> currentData = new HashMap<Uri, ArrayList<Long>>();
            // Snapshot of the contact's existing detail row ids, keyed by table URI; rows updated
            // below are removed from it.
            getAllDataForContact(contact.mLocalContactId, currentData);
            
            for (LegacyContact.ContactOperation co : itr) {
                long id = co.mId;
                Uri contentUri = co.mTargetUri;
                ContentValues cv = co.mCv; 
                if (contentUri.toString().equals(Contacts.People.CONTENT_URI.toString())) {
                    // The person row is addressed by the local contact id from the parsed record,
                    // not by the operation id.
                    Uri updateUri = ContentUris.withAppendedId(contentUri, Long.parseLong(contact.mLocalContactId));
                    mContentResolver.update(updateUri, cv, null, null);
                    
                } else if (contentUri.toString().equals(Contacts.Photos.CONTENT_URI.toString())) {
                    s_logger.debug("UPDATING [UPDATE] Setting Photo");
                    Uri updateUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.parseLong(contact.mLocalContactId));
                    byte[] photo = cv.getAsByteArray("data");
                    Contacts.People.setPhotoData(mContentResolver, updateUri, photo);
                    
                } else if (contentUri.toString().equals(Contacts.GroupMembership.CONTENT_URI.toString())) {
                    s_logger.debug("UPDATING [INSERT] Insert GroupMembership");
                    cv.put("person", contact.mLocalContactId);
                    // Membership is replaced by inserting the new row first and deleting the old
                    // row, named by the operation id, only if the insert returned a URI. A failed
                    // insert therefore keeps the old membership.
                    Uri insertUri = mContentResolver.insert(Contacts.GroupMembership.CONTENT_URI, cv);                    
                    if(insertUri != null) {
                        s_logger.debug("UPDATING [DELETE] Delete GroupMembership");
                        Uri deleteGroupMembershipUri = ContentUris.withAppendedId(Contacts.GroupMembership.CONTENT_URI, id); 
                        mContentResolver.delete(deleteGroupMembershipUri, null, null);
                    }
                } else if (id != -1) {
                    s_logger.debug("UPDATING [UPDATE] DataId = " + id + ", ContentUri = " + contentUri.toString());
                    Uri updateContentUri = ContentUris.withAppendedId(contentUri, id);
                    mContentResolver.update(updateContentUri, co.mCv, null, null);
                    // data rows still present in the list afterwards are deleted below
                    ArrayList<Long> dataIds = currentData.get(contentUri);
                    if(dataIds != null) {
                        s_logger.debug("UPDATING [UPDATE] Removing DataId = " + id + " from the list");
                        // Boxing to Long selects remove(Object), so the id is removed by value
                        // rather than treated as an index.
                        dataIds.remove(Long.valueOf(id));
                    }
                } else {
                    s_logger.debug("UPDATING [INSERT] DataId = " + id + ", ContentUri = " + contentUri.toString());
                    cv.put("person", contact.mLocalContactId);
                    Uri insertedContentUri = mContentResolver.insert(contentUri, cv);
                    ContentUris.parseId(insertedContentUri);
                }
            }
            // Deletes every snapshot row the response did not update, so the local detail rows end
            // up matching the record.
            Iterator<Map.Entry<Uri, ArrayList<Long>>> it = currentData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Uri, ArrayList<Long>> pairs = it.next();
                Uri contentUri = pairs.getKey();
                for (long dataId : pairs.getValue()) {
                    s_logger.debug("UPDATING [DELETE] DataId = " + dataId + ", ContentUri = " + contentUri.toString());
                    Uri deleteContentUri = ContentUris.withAppendedId(contentUri, dataId);
                    mContentResolver.delete(deleteContentUri, null, null);
                }
            }
        } else if (operation.equals("delete")) {
            // Removes the person row whose _id is the record's local contact id.
            mContentResolver.delete(Contacts.People.CONTENT_URI, "_id=?",
                    new String[] {String.valueOf(contact.mLocalContactId)});
            s_logger.debug("[DELETE] RawContactId[" + contact.mLocalContactId + "]");
        } else {
            // Any operation string other than create, update or delete is rejected.
            throw new ContactHandlerException("INVALID OPERATION: " + operation);
        }
        s_logger.debug("SourceId: " + contact.mSourceId);
        s_logger.debug("MasterId: " + contact.mLocalContactId);
        // Reports SUCCESS whenever no exception was thrown above, echoing the requested operation
        // with the local and source ids.
        return new SyncSummary.Ack(contact.mLocalContactId, contact.mSourceId, "contact", "SUCCESS", operation);        
    }
    
    /**
     * Fills allDataMap with the _id of every phone, organization and contact-method row whose
     * person column equals rawContactId. A table with no such rows gets no entry, so callers see
     * null for it rather than an empty list.
     */
    private void getAllDataForContact(String rawContactId, HashMap<Uri, ArrayList<Long>> allDataMap) {
        String[] columnsToFetch = new String[] {"_id"};
        String[] selectionArgs = new String[] {String.valueOf(rawContactId)};
      //PHONES
        Cursor cu = mContentResolver.query(Contacts.Phones.CONTENT_URI, columnsToFetch, "person = ?", selectionArgs, null);
        if ( cu.getCount() > 0) {
            ArrayList<Long> dataIds = new ArrayList<Long>();
            while (cu.moveToNext()) {
                Long dataId = cu.getLong(0);
                dataIds.add(dataId);
            }
            allDataMap.put(Contacts.Phones.CONTENT_URI, dataIds);
        }
        // Each cursor is closed before the variable is reused for the next query.
        cu.close();
        
        //ORGANIZATIONS
        cu = mContentResolver.query(Contacts.Organizations.CONTENT_URI, columnsToFetch, "person = ?", selectionArgs, null);
        if ( cu.getCount() > 0) {
            ArrayList<Long> dataIds = new ArrayList<Long>();
            while (cu.moveToNext()) {
                Long dataId = cu.getLong(0);
                dataIds.add(dataId);
            }
            allDataMap.put(Contacts.Organizations.CONTENT_URI, dataIds);
        }
        cu.close();
        
      //CONTACT_METHODS
        cu = mContentResolver.query(Contacts.ContactMethods.CONTENT_URI, columnsToFetch, "person = ?", selectionArgs, null);
        if ( cu.getCount() > 0) {
            ArrayList<Long> dataIds = new ArrayList<Long>();
            while (cu.moveToNext()) {
                Long dataId = cu.getLong(0);
                dataIds.add(dataId);
            }
            allDataMap.put(Contacts.ContactMethods.CONTENT_URI, dataIds);
        }
        cu.close();
    }
    /**
     * Joins ids into a comma-separated string, so [3, 7] gives "3,7". An empty list makes
     * deleteCharAt(-1) throw StringIndexOutOfBoundsException.
     */
    private String transformListToWhereString(ArrayList<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(id + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
