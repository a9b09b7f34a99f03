/*
 * Produces the body of a sync request: a <request><sync> document in which each contact or group
 * is a <record> whose CDATA section holds XML built from the Android contacts provider. Subclasses
 * choose what to send by implementing writeContacts and writeGroups and calling writeContact or
 * writeGroup for each id. Those methods query the provider, turn the rows into XML and write one
 * whole record at a time. The callback supplies the cancellation state and receives status and
 * progress. The counts that subclasses set decide whether each section is written.
 */
package com.renratro.android.sync.contact.asyncml.writer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.base.AsyncMlContentProducer;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.util.Base64Codec;
import com.renratro.android.util.util.HtmlEscaper;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class ContactSyncWriter extends AsyncMlContentProducer {
    private final static Logger log = LoggerFactory.a(ContactSyncWriter.class);
    private final Context context;

    private final SyncManagerCallback callback;

    private final SyncDirection direction;
    /**
     * Total number of contacts to send, set by the subclass. When it is 0, writeContent skips
     * writeContacts; reportProgress uses it as the total.
     */
    private int contactCount;
    /**
     * Total number of groups to send, set by the subclass. When it is 0, writeContent skips
     * writeGroups.
     */
    private int groupCount;
    private SyncSettings settings;
    /**
     * Largest photo blob, in bytes, that buildContactXml will encode; a value of 0 turns photo
     * export off.
     */
    private long maxPhotoBytes;

    /**
     * buildContactXml addresses these columns by index: 0 is the data id, 1 the version, 2 the
     * MIME type, 3 to 17 are DATA1 to DATA15 (DATAn sits at n + 2), and 18 and 19 are the account
     * type and name. Reordering this array shifts every index used there.
     */
    private static final String[] contactColumns = new String[]{
            RawContacts.Entity.DATA_ID, RawContacts.VERSION, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12,
            Data.DATA13, Data.DATA14, Data.DATA15, RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME
    };

    protected ContactSyncWriter (Context context, SyncDirection direction, SyncManagerCallback callback, EventReport reporter) {
        super (reporter);
        this.context = context;
        this.direction = direction;
        this.callback = callback;
        // Settings are read once, so the photo limit stays fixed for the lifetime of this writer.
        this.settings = SyncSettings.create(context);
        maxPhotoBytes = settings.getContactPhotoMaxBytes();
       
    }

    @Override
    public final void writeContent(OutputStream outputStream) throws IOException {
        outputStream.write("<request>".getBytes());
        outputStream.write("<sync>".getBytes());
        // A cancellation thrown anywhere in either section is caught below. The closing
        // </sync></request> tags are then still written, and records already streamed remain; an
        // IOException still propagates to the caller.
        try {
            // Each section runs only when its count is positive, and its status message goes to
            // the callback just before it starts.
            if (getContactCount() > 0) {
                callback.reportInfo(getContext().getString(ResourceIds.StringIds.syncing_contacts));
                writeContacts(outputStream, direction);
            }

            if (getGroupCount() > 0) {
                callback.reportInfo(getContext().getString(ResourceIds.StringIds.syncing_groups));
                writeGroups(outputStream, direction);
            }
        } catch (SyncCancelledException e) {
            log.a("Sync cancelled while writing content.");
        }
        outputStream.write("</sync>".getBytes());
        outputStream.write("</request>".getBytes());
    }

    public abstract SyncChanges getChanges();

    protected abstract void writeContacts(OutputStream outputStream, SyncDirection syncDirection) throws IOException, SyncCancelledException;

    protected abstract void writeGroups(OutputStream outputStream, SyncDirection syncDirection) throws IOException, SyncCancelledException;

    /**
     * A record consists of the opening from handleContact, then the contact XML inside a CDATA
     * section, then ]]></record>. The whole record is assembled in memory and written in one call,
     * so a failure while building it leaves no partial record in the stream.
     */
    public final void writeContact(OutputStream outputStream, long contactId, String dataType, String operation) throws SyncCancelledException, IOException {
        checkCancelled("Sync cancelled while writing contact with ID: " + contactId);
        Cursor contactCursor = queryContact(contactId);
        try {
            String record = handleContact(dataType, operation);
            record += buildContactXml(contactCursor, contactId);
            record += "]]></record>";

            outputStream.write(record.getBytes());
        } finally {
            // Closed in finally, so the cursor is released even when building or writing fails.
            IoUtils.closeQuietly(contactCursor);
        }
    }

    /**
     * Same shape as writeContact, but the CDATA payload is the group XML from buildGroupXml.
     */
    public final void writeGroup(OutputStream outputStream, long groupId, String dataType, String operation) throws SyncCancelledException, IOException {
        checkCancelled("Sync cancelled while writing group with ID: " + groupId);
        Cursor groupCursor = queryGroup(groupId);
        try {
            String record = handleContact(dataType, operation);
            record += buildGroupXml(groupCursor, groupId);
            record += "]]></record>";

            outputStream.write(record.getBytes());
        } finally {
            IoUtils.closeQuietly(groupCursor);
        }

    }

    /**
     * Polls the callback and throws on cancellation. Callers invoke it between units of work, so
     * cancellation is only noticed at those points.
     */
    protected final void checkCancelled(String errorMessage) throws SyncCancelledException {
        if (callback.isCancelled()) {
            throw new SyncCancelledException(errorMessage);
        }
    }

    /**
     * Throttles callback traffic: updates go out only on every tenth item or on the last one, and
     * all three callbacks receive the same numbers. For example, with a total of 25, current
     * values 0, 10, 20 and 25 report, while 1 to 9 do not.
     */
    protected final void reportProgress(int current, int total) {
        if (current == total || current % 10 == 0) {
            callback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.ProgressType.Running, current, total);
            callback.onStateProgress(SyncManagerCallback.SyncState.Contact_Sync, current, total);
            callback.onProgressAbstract(current, total);
        }
    }

    protected Cursor queryContact(long contactId) {
        // The raw contact's entity directory yields one row per data item, joined with the raw
        // contact's own columns such as the account type and name.
        Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, contactId);
        Uri entityUri = Uri.withAppendedPath(rawContactUri, RawContacts.Entity.CONTENT_DIRECTORY);
        // Rows are sorted by DATA2 descending, which fixes the order of child elements in the XML
        // and which photo row is seen first.
        return getContext().getContentResolver().query(entityUri, contactColumns, null, null, Data.DATA2 + " DESC");
    }

    protected Cursor queryGroup(long groupId) {
        // Queries a single group by id, returning only its title and notes.
        Uri groupUri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);
        String[] groupColumns = new String[]{Groups.TITLE, Groups.NOTES};

        return getContext().getContentResolver().query(groupUri, groupColumns, null, null, null);
    }

    /**
     * Builds the <contact> element for one raw contact, emitting one child element per recognised
     * data row. If the cursor is empty, the result is just the root element with xmlns and
     * raw-contact-id.
     */
    private String buildContactXml(Cursor contactCursor, long contactId) {
        StringBuilder contactBuilder = new StringBuilder();
        contactBuilder.append("<contact");
        appendAttribute(contactBuilder, "xmlns", (Object) "http://contact.android.sync.ama.renratro.com");
        appendAttribute(contactBuilder, "raw-contact-id", contactId);
        boolean boldPhoto = false;
        // Account type and name belong to the raw contact, so they are read from the first row
        // only. Both are added, HTML-escaped, only when neither is null.
        if (contactCursor.moveToFirst()) {
            String accountType = contactCursor.getString(18);
            String accountName = contactCursor.getString(19);
            if (accountType != null && accountName != null) {
                appendAttribute(contactBuilder, "account-type", (Object) HtmlEscaper.escape(accountType));
                appendAttribute(contactBuilder, "account-name", (Object) HtmlEscaper.escape(accountName));
            }
            // This flag only records that the cursor has at least one row. The do-while below can
            // then start on the row moveToFirst already selected.
            boldPhoto = true;
        }
        contactBuilder.append(">");
        if (boldPhoto) {
            // Limits output to at most one photo per contact: the first photo row that fits within
            // the size limit.
            boolean hasProcessedPhoto = false;
            do {
                // Data id is unique for contacts.
                Long uniqueContactDataId = contactCursor.getLong(0);
                String mimeType = contactCursor.getString(2);

                // Rows without a MIME type are skipped.
                if (uniqueContactDataId != null && mimeType != null) {
                    switch (mimeType) {
                        // For a structured name, DATA1 to DATA9 hold the display, given, family,
                        // prefix, middle and suffix names, then the three phonetic names. The
                        // element is written even when all of them are null.
                        case StructuredName.CONTENT_ITEM_TYPE: // name
                            String name = contactCursor.getString(3);
                            String firstName = contactCursor.getString(4);
                            String lastName = contactCursor.getString(5);
                            String prefix = contactCursor.getString(6);
                            String middleName = contactCursor.getString(7);
                            String suffix = contactCursor.getString(8);
                            String phoneticFirstName = contactCursor.getString(9);
                            String phoneticMiddleName = contactCursor.getString(10);
                            String phoneticLastName = contactCursor.getString(11);

                            contactBuilder.append("<structured-name");
                            appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                            appendAttribute(contactBuilder, "displayname", name);
                            appendAttribute(contactBuilder, "firstname", firstName);
                            appendAttribute(contactBuilder, "lastname", lastName);
                            appendAttribute(contactBuilder, "prefix", prefix);
                            appendAttribute(contactBuilder, "middlename", middleName);
                            appendAttribute(contactBuilder, "suffix", suffix);

                            appendAttribute(contactBuilder, "phonetic-firstname", phoneticFirstName);
                            appendAttribute(contactBuilder, "phonetic-middlename", phoneticMiddleName);
                            appendAttribute(contactBuilder, "phonetic-lastname", phoneticLastName);
                            contactBuilder.append("/>");
                            break;
                        case Organization.CONTENT_ITEM_TYPE: // organization
                            String companyName = contactCursor.getString(3);
                            int companyType = contactCursor.getInt(4);
                            String companyLabel = contactCursor.getString(5);
                            String title = contactCursor.getString(6);
                            String department = contactCursor.getString(7);
                            String jobDescription = contactCursor.getString(8);
                            String symbol = contactCursor.getString(9);
                            String phoneticName = contactCursor.getString(10);
                            String officeLocation = contactCursor.getString(11);

                            contactBuilder.append("<organization");
                            appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                            appendAttribute(contactBuilder, "company-name", companyName);
                            appendAttribute(contactBuilder, "type", companyType);
                            appendAttribute(contactBuilder, "label ", companyLabel);
                            appendAttribute(contactBuilder, "title", title);
                            appendAttribute(contactBuilder, "department", department);

                            appendAttribute(contactBuilder, "job-description", jobDescription);
                            appendAttribute(contactBuilder, "symbol", symbol);
                            appendAttribute(contactBuilder, "phonetic-name", phoneticName);
                            appendAttribute(contactBuilder, "office-location", officeLocation);
                            contactBuilder.append("/>");
                            break;

                        case Phone.CONTENT_ITEM_TYPE: // phone
                            String phoneNumber = contactCursor.getString(3);
                            int phoneType = contactCursor.getInt(4);
                            String phoneLabel = contactCursor.getString(5);

                            // Phone rows without a number are dropped. The same null test on the
                            // main value guards email, SIP, event, relation, website, nickname,
                            // note and IM rows, while name, organization, postal and group rows
                            // are always written.
                            if (phoneNumber != null) {
                                contactBuilder.append("<phone");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "phonenumber", phoneNumber);
                                appendAttribute(contactBuilder, "type", phoneType);
                                appendAttribute(contactBuilder, "label ", phoneLabel);
                                contactBuilder.append("/>");
                            }
                            break;

                        case Email.CONTENT_ITEM_TYPE: // email
                            String address = contactCursor.getString(3);
                            int emailType = contactCursor.getInt(4);
                            String emailLabel = contactCursor.getString(5);
                            // An email with type 0 is sent as TYPE_HOME.
                            if (emailType == 0) {
                                emailType = Email.TYPE_HOME;
                            }

                            if (address != null) {
                                contactBuilder.append("<email");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "address", address);
                                appendAttribute(contactBuilder, "type", emailType);
                                appendAttribute(contactBuilder, "label ", emailLabel);
                                contactBuilder.append("/>");
                            }
                            break;

                        case Photo.CONTENT_ITEM_TYPE:
                            // A limit of 0 disables photos; otherwise DATA15 (index 17) holds the
                            // image blob. For example, with a limit of 50000, a 60000-byte photo
                            // is logged and skipped, a following 30000-byte photo is
                            // Base64-encoded and written, and any later photo is skipped because
                            // hasProcessedPhoto is now set.
                            if (maxPhotoBytes != 0) {
                                byte[] rawData = contactCursor.getBlob(17);
                                log.a("contactPhotoMaxBytes" + maxPhotoBytes);
                                if (rawData != null) {
                                    log.a("rawData.length " + rawData.length);
                                    if (!(rawData.length > maxPhotoBytes) && !hasProcessedPhoto) {
                                        hasProcessedPhoto = true;
                                        String encodedData = Base64Codec.encode(rawData);
                                        if (encodedData != null) {
                                            contactBuilder.append("<photo");
                                            appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                            appendAttribute(contactBuilder, "data", (Object) encodedData);
                                            contactBuilder.append("/>");
                                        }
                                    } else {
                                        log.a("skipping contact photos");
                                    }
                                }
                            }
                            break;

                        case SipAddress.CONTENT_ITEM_TYPE:
                            String sipAddress = contactCursor.getString(3);
                            int sipAddressType = contactCursor.getInt(4);
                            String sipAddressLabel = contactCursor.getString(5);

                            if (sipAddress != null) {
                                contactBuilder.append("<sip");

                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "sipnumber", sipAddress);
                                appendAttribute(contactBuilder, "type", sipAddressType);
                                appendAttribute(contactBuilder, "label ", sipAddressLabel);
                                contactBuilder.append("/>");
                            }
                            break;

                        // For postal rows, DATA1 is the formatted address, DATA2 and DATA3 are the
                        // type and label, and DATA4 to DATA10 run from street through country.
                        case StructuredPostal.CONTENT_ITEM_TYPE:
                            String formattedAddress = contactCursor.getString(3);
                            int stAddressType = contactCursor.getInt(4);
                            String stAddressLabel = contactCursor.getString(5);

                            String street = contactCursor.getString(6);
                            String pobox = contactCursor.getString(7);
                            String neighborhood = contactCursor.getString(8);
                            String city = contactCursor.getString(9);
                            String region = contactCursor.getString(10);
                            String postCode = contactCursor.getString(11);
                            String country = contactCursor.getString(12);

                            contactBuilder.append("<structured-postal");
                            appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                            appendAttribute(contactBuilder, "address", formattedAddress);
                            appendAttribute(contactBuilder, "type", stAddressType);
                            appendAttribute(contactBuilder, "label ", stAddressLabel);
                            appendAttribute(contactBuilder, "street", street);
                            appendAttribute(contactBuilder, "pobox", pobox);
                            appendAttribute(contactBuilder, "neighborhood", neighborhood);
                            appendAttribute(contactBuilder, "city", city);
                            appendAttribute(contactBuilder, "region", region);
                            appendAttribute(contactBuilder, "zip", postCode);
                            appendAttribute(contactBuilder, "country", country);
                            contactBuilder.append("/>");
                            break;

                        case GroupMembership.CONTENT_ITEM_TYPE: // group membership
                            // DATA1 of a membership row is the group's row id. This is the same id
                            // that writeGroup sends as group-id.
                            long groupId = contactCursor.getLong(3);
                            contactBuilder.append("<group");
                            appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                            appendAttribute(contactBuilder, "group-id", groupId);
                            contactBuilder.append("/>");
                            break;

                        // DATA1 of an event row is its start date, passed through as the stored
                        // string.
                        case Event.CONTENT_ITEM_TYPE:
                            String startDate = contactCursor.getString(3);
                            int eventType = contactCursor.getInt(4);
                            String eventLabel = contactCursor.getString(5);

                            if (startDate != null) {
                                contactBuilder.append("<event");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "start-date", startDate);
                                appendAttribute(contactBuilder, "type", eventType);
                                appendAttribute(contactBuilder, "label ", eventLabel);
                                contactBuilder.append("/>");
                            }
                            break;
                        case Relation.CONTENT_ITEM_TYPE:
                            String relationName = contactCursor.getString(3);
                            int relationType = contactCursor.getInt(4);
                            String relationLabel = contactCursor.getString(5);

                            if (relationName != null) {
                                contactBuilder.append("<relation");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "name", relationName);
                                appendAttribute(contactBuilder, "type", relationType);
                                appendAttribute(contactBuilder, "label ", relationLabel);
                                contactBuilder.append("/>");
                            }
                            break;
                        case Website.CONTENT_ITEM_TYPE:
                            String websiteAddress = contactCursor.getString(3);
                            int websiteType = contactCursor.getInt(4);
                            String websiteLabel = contactCursor.getString(5);

                            if (websiteAddress != null) {
                                contactBuilder.append("<website");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "url", websiteAddress);
                                appendAttribute(contactBuilder, "type", websiteType);
                                appendAttribute(contactBuilder, "label ", websiteLabel);
                                contactBuilder.append("/>");
                            }
                            break;
                        case Nickname.CONTENT_ITEM_TYPE:
                            String nickname = contactCursor.getString(3);
                            int nicknameType = contactCursor.getInt(4);
                            String nicknameLabel = contactCursor.getString(5);
                            if (nickname != null) {
                                contactBuilder.append("<nickname");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "nickname", nickname);
                                appendAttribute(contactBuilder, "type", nicknameType);
                                appendAttribute(contactBuilder, "label ", nicknameLabel);
                                contactBuilder.append("/>");
                            }
                            break;
                        case Note.CONTENT_ITEM_TYPE:
                            String noteString = contactCursor.getString(3);
                            if (noteString != null) {
                                contactBuilder.append("<note");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "note", noteString);
                                contactBuilder.append("/>");
                            }
                            break;
                        case Im.CONTENT_ITEM_TYPE:
                            String imAddress = contactCursor.getString(3);
                            int imType = contactCursor.getInt(4);
                            String imLabel = contactCursor.getString(5);
                            // IM rows skip DATA4 (index 6); protocol and custom protocol come from
                            // DATA5 and DATA6.
                            String protocol = contactCursor.getString(7);
                            String customProtocol = contactCursor.getString(8);
                            if (imAddress != null) {
                                contactBuilder.append("<im");
                                appendAttribute(contactBuilder, "data-id", uniqueContactDataId);
                                appendAttribute(contactBuilder, "address", imAddress);
                                appendAttribute(contactBuilder, "type", imType);
                                appendAttribute(contactBuilder, "label ", imLabel);
                                appendAttribute(contactBuilder, "protocol", (Object) protocol);
                                appendAttribute(contactBuilder, "custom-protocol", customProtocol);
                                contactBuilder.append("/>");
                            }
                            break;
                        // Rows with an unknown MIME type are only logged, so those data kinds are
                        // left out of the XML.
                        default:
                            if (!mimeType.equals(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                                log.a("Unexpected mime type may need to be added: " + mimeType);
                            }
                            break;
                    }
                }

            } while (contactCursor.moveToNext());
        }
        // The element is closed in every case, including when the cursor had no rows.
        contactBuilder.append("</contact>");

        return contactBuilder.toString();
    }

    /**
     * Builds an empty <group> element carrying the group id and, when the group row exists, its
     * title and notes. A missing group still yields an element with just xmlns and group-id.
     */
    private String buildGroupXml(Cursor groupCursor, long groupId) {
        StringBuilder groupBuilder = new StringBuilder();
        groupBuilder.append("<group");
        appendAttribute(groupBuilder, "xmlns", (Object) "http://group.android.sync.ama.renratro.com");
        appendAttribute(groupBuilder, "group-id", (Object) Long.toString(groupId));

        if (groupCursor.moveToFirst()) {
            String title = groupCursor.getString(0);
            String notes = groupCursor.getString(1);

            appendAttribute(groupBuilder, "title", title);
            appendAttribute(groupBuilder, "notes", notes);
        }

        groupBuilder.append(">");
        groupBuilder.append("</group>");

        return groupBuilder.toString();
    }

    /**
     * Opens a record element with data-type and operation attributes and starts a CDATA section.
     * Callers must append the payload and the matching ]]></record>, as writeContact and
     * writeGroup do.
     */
    private String handleContact(String dataType, String operation) {
        StringBuilder handleContactBuilder = new StringBuilder();
        handleContactBuilder.append("<record");
        appendAttribute(handleContactBuilder, "data-type", (Object) dataType);
        appendAttribute(handleContactBuilder, "operation", (Object) operation);
        handleContactBuilder.append(">");
        handleContactBuilder.append("<![CDATA[");
        return handleContactBuilder.toString();
    }

    protected final Context getContext() {
        return context;
    }

    public final int getContactCount() {
        return contactCount;
    }

    /**
     * Subclasses must set this before writeContent runs, since writeContent reads it to decide
     * whether the contact section is written at all.
     */
    protected final void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public final int getGroupCount() {
        return groupCount;
    }

    protected final void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    protected final SyncDirection getDirection() {
        return direction;
    }
}
