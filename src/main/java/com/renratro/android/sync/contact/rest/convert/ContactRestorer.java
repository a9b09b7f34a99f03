/*
 * Turns a Contact from the model package into rows in the Android contacts provider, and
 * separately replaces a raw contact's photo. restoreContact has each add method append one insert
 * per detail with text to a shared operation list. It then puts a raw-contact insert at index 0,
 * so every data insert can take its raw contact id from that first result, and applies the whole
 * list as one batch. Finally it writes the new raw contact id and version back into the Contact.
 * restorePhoto works on the raw contact id that restoreContact stored, so it is meant to run
 * afterwards, and both methods read the version through getVersion.
 */
package com.renratro.android.sync.contact.rest.convert;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;

import com.renratro.android.sync.contact.rest.model.Address;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.contact.rest.model.Email;
import com.renratro.android.sync.contact.rest.model.Event;
import com.renratro.android.sync.contact.rest.model.Im;
import com.renratro.android.sync.contact.rest.model.Phone;
import com.renratro.android.sync.contact.rest.model.Relation;
import com.renratro.android.sync.contact.rest.model.Url;
import com.renratro.android.util.util.IoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ContactRestorer {
    private static Logger logger = LoggerFactory.a(ContactRestorer.class);

    /**
     * All provider access in this class goes through this resolver, both the batches and the
     * version query.
     */
    private ContentResolver resolver;

    public ContactRestorer(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Nothing is written when serverId is blank or when no detail produced an operation; in both
     * cases the Contact keeps its previous sourceId and version. The add calls below run in a
     * fixed order, and that order is the order in which the data rows are inserted.
     */
    public void restoreContact(Contact contact) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (!hasText(contact.getServerId())) {
            logger.c("Cannot restore contact due to invalid serverId " + contact.getServerId());
        } else {
            // Each add method appends zero or more data inserts and none adds the raw contact
            // itself, so at this point the list holds only data rows.
            addNote(operations, contact.getNotes());
            addName(operations, contact);
            addOrganization(operations, contact);
            addAddresses(operations, contact);
            addPhones(operations, contact);
            addEmails(operations, contact);
            addIms(operations, contact);
            addUrls(operations, contact);
            addEvents(operations, contact);
            addRelations(operations, contact);

            // An empty list here means no detail passed the add methods' checks: every value was
            // null or whitespace-only, and for events the type was blank and the value was not a
            // parseable long.
            if (operations.size() == 0) {
                logger.c("Cannot restore contact with serverId " + contact.getServerId() + " because there are no details to save.");
            }
        }

        // The raw contact insert has to be added after all data rows and at index 0. Each data
        // insert back-references result 0 for RAW_CONTACT_ID, and results[0] below is read as the
        // raw contact's URI, so adding it anywhere else would link the rows to the wrong result.
        if (operations.size() > 0) {
            insertRawContact(operations);

            try {
                ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                if (results == null || results.length == 0) {
                    logger.c("No results for batch operations while restoring contact with serverId " + contact.getServerId());
                } else {
                    // results[0] belongs to operation 0, the raw contact insert, so its URI ends
                    // in the new raw contact id; a URI whose last segment is 42 gives id 42, and
                    // the version is then read from that same raw contact.
                    ContentProviderResult rawContact = results[0];
                    long id = ContentUris.parseId(rawContact.uri);
                    int version = getVersion(rawContact.uri);

                    contact.setSourceId(id);
                    contact.setVersion(version);
                }
            } catch (Exception e) {
                logger.d("Failed to add picture to contact " + contact.getSourceId() + " : " + e);
            }
        }
    }

    /**
     * Replaces the photo of the raw contact whose id is contact.getSourceId(), so that id must
     * already be set, for example by restoreContact. The delete and the insert go in one batch
     * with the delete first, so existing photo rows of that raw contact are removed before the new
     * one is added. The version is read again afterwards so the Contact holds the raw contact's
     * state after the write; on failure it keeps its old version.
     */
    public void restorePhoto(Contact contact, byte[] photo) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The two values fill the selection placeholders in order: raw contact id first, then the
        // photo mimetype.
        String[] photoSelectionArgs = new String[]{Long.toString(contact.getSourceId()), Photo.CONTENT_ITEM_TYPE};
        operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection("raw_contact_id = ? and mimetype = ?", photoSelectionArgs)
                .build());
        // Unlike the data rows in restoreContact, this insert uses the known id directly instead
        // of a back reference, since the raw contact already exists.
        Builder dataBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        dataBuilder.withValue(Data.RAW_CONTACT_ID, contact.getSourceId());
        dataBuilder.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        dataBuilder.withValue(Photo.PHOTO, photo);
        operations.add(dataBuilder.build());

        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            // The raw contact URI is built by hand because the batch results are not read here.
            Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, contact.getSourceId());
            int version = getVersion(uri);
            contact.setVersion(version);
        } catch (Exception e) {
            logger.d("Failed to add picture to contact " + contact.getSourceId() + " : " + e);
        }
    }

    /**
     * Appends the entity directory to a raw contact URI and returns RawContacts.VERSION from the
     * first row, or 0 when the query gives a null cursor or no rows. The entity view repeats the
     * raw contact's columns on each of its rows, so the first row is enough.
     */
    private int getVersion(Uri uri) {
        uri = Uri.withAppendedPath(uri, Entity.CONTENT_DIRECTORY);
        Cursor cursor = resolver.query(uri, new String[]{RawContacts.VERSION}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            // Runs on both returns and also if getInt throws.
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Puts the raw contact insert at position 0 and shifts the data inserts up by one; back
     * reference 0 in newDataBuilder depends on this. The raw contact is created with a null
     * account type and account name.
     */
    private void insertRawContact(List<ContentProviderOperation> operations) {
        Builder rawContactBuilder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        rawContactBuilder.withValue(RawContacts.ACCOUNT_TYPE, null);
        rawContactBuilder.withValue(RawContacts.ACCOUNT_NAME, null);
        operations.add(0, rawContactBuilder.build());
    }

    private void addNote(List<ContentProviderOperation> operations, String note) {
        if (hasText(note)) {
            Builder builder = newDataBuilder(Note.CONTENT_ITEM_TYPE);
            builder.withValue(Note.NOTE, note);
            operations.add(builder.build());
        }
    }

    /**
     * Collects every structured-name part into one row and adds that row only if at least one part
     * has text. The nickname goes into its own Nickname row independently: it can be added when
     * the name row is not, and it lands in the list before the name row.
     */
    private void addName(List<ContentProviderOperation> operations, Contact contact) {
        Builder builder = newDataBuilder(StructuredName.CONTENT_ITEM_TYPE);
        boolean exists = false;

        if (hasText(contact.getFullName())) {
            builder.withValue(StructuredName.DISPLAY_NAME, contact.getFullName());
            exists = true;
        }

        if (hasText(contact.getFirstName())) {
            builder.withValue(StructuredName.GIVEN_NAME, contact.getFirstName());
            exists = true;
        }

        if (hasText(contact.getMiddleName())) {
            builder.withValue(StructuredName.MIDDLE_NAME, contact.getMiddleName());
            exists = true;
        }

        if (hasText(contact.getLastName())) {
            builder.withValue(StructuredName.FAMILY_NAME, contact.getLastName());
            exists = true;
        }

        addNickname(operations, contact.getNickName());

        if (hasText(contact.getPrefix())) {
            builder.withValue(StructuredName.PREFIX, contact.getPrefix());
            exists = true;
        }

        if (hasText(contact.getSuffix())) {
            builder.withValue(StructuredName.SUFFIX, contact.getSuffix());
            exists = true;
        }

        if (hasText(contact.getFirstNamePhonetic())) {
            builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, contact.getFirstNamePhonetic());
            exists = true;
        }

        if (hasText(contact.getMiddleNamePhonetic())) {
            builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, contact.getMiddleNamePhonetic());
            exists = true;
        }

        if (hasText(contact.getLastNamePhonetic())) {
            builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.getLastNamePhonetic());
            exists = true;
        }

        if (exists) {
            operations.add(builder.build());
        }
    }

    private void addNickname(List<ContentProviderOperation> operations, String nickname) {
        if (hasText(nickname)) {
            Builder builder = newDataBuilder(Nickname.CONTENT_ITEM_TYPE);
            builder.withValue(Nickname.NAME, nickname);
            builder.withValue(Nickname.TYPE, Nickname.TYPE_DEFAULT);
            operations.add(builder.build());
        }
    }

    /**
     * exists is computed up front from the same three checks used below, so type and label are set
     * only when a company, title or department is. The label here is null, because
     * organizationTypes treats TYPE_CUSTOM as its unknown id and validLabel returns null for
     * TYPE_OTHER.
     */
    private void addOrganization(List<ContentProviderOperation> operations, Contact contact) {
        Builder builder = newDataBuilder(Organization.CONTENT_ITEM_TYPE);
        boolean exists = hasText(contact.getCompanyName()) || hasText(contact.getPosition()) || hasText(contact.getDepartment());

        if (hasText(contact.getCompanyName())) {
            builder.withValue(Organization.COMPANY, contact.getCompanyName());
        }

        if (hasText(contact.getPosition())) {
            builder.withValue(Organization.TITLE, contact.getPosition());
        }

        if (hasText(contact.getDepartment())) {
            builder.withValue(Organization.DEPARTMENT, contact.getDepartment());
        }

        if (exists) {
            builder.withValue(Organization.TYPE, Organization.TYPE_OTHER);
            builder.withValue(Organization.LABEL, LabelMap.organizationTypes.validLabel(Organization.TYPE_OTHER, null));
            operations.add(builder.build());
        }
    }

    /**
     * Adds one StructuredPostal row per address that has text in its type or in any address field;
     * a type alone is enough. The type goes through addressTypes: " Home" normalizes to "home" and
     * gives TYPE_HOME with a null label, while "Summer house" is not registered, so it gives
     * TYPE_CUSTOM and keeps "Summer house" as the label.
     */
    private void addAddresses(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getAddresses())) {
            for (Address address : contact.getAddresses()) {
                Builder builder = newDataBuilder(StructuredPostal.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(address.getType())) {
                    int type = LabelMap.addressTypes.toId(address.getType());
                    builder.withValue(StructuredPostal.TYPE, type);
                    builder.withValue(StructuredPostal.LABEL, LabelMap.addressTypes.validLabel(type, address.getType()));
                    exists = true;
                }

                if (hasText(address.getFormattedAddress())) {
                    builder.withValue(StructuredPostal.FORMATTED_ADDRESS, address.getFormattedAddress());
                    exists = true;
                }

                if (hasText(address.getStreet())) {
                    builder.withValue(StructuredPostal.STREET, address.getStreet());
                    exists = true;
                }

                if (hasText(address.getNeighborhood())) {
                    builder.withValue(StructuredPostal.NEIGHBORHOOD, address.getNeighborhood());
                    exists = true;
                }

                if (hasText(address.getCity())) {
                    builder.withValue(StructuredPostal.CITY, address.getCity());
                    exists = true;
                }

                if (hasText(address.getState())) {
                    builder.withValue(StructuredPostal.REGION, address.getState());
                    exists = true;
                }

                if (hasText(address.getZipCode())) {
                    builder.withValue(StructuredPostal.POSTCODE, address.getZipCode());
                    exists = true;
                }

                if (hasText(address.getCountry())) {
                    builder.withValue(StructuredPostal.COUNTRY, address.getCountry());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    /**
     * Follows the same pattern with phoneTypes: "Work Fax" normalizes to "workfax", an alias of
     * TYPE_FAX_WORK, so no label is stored, while an unregistered type becomes TYPE_CUSTOM with
     * its original text as the label.
     */
    private void addPhones(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getPhoneNumbers())) {
            for (Phone phone : contact.getPhoneNumbers()) {
                Builder builder = newDataBuilder(CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(phone.getType())) {
                    int type = LabelMap.phoneTypes.toId(phone.getType());
                    builder.withValue(CommonDataKinds.Phone.TYPE, type);
                    builder.withValue(CommonDataKinds.Phone.LABEL, LabelMap.phoneTypes.validLabel(type, phone.getType()));
                    exists = true;
                }

                if (hasText(phone.getValue())) {
                    builder.withValue(CommonDataKinds.Phone.NUMBER, phone.getValue());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    /**
     * Emails follow the same rule through emailTypes; "mobile" maps to TYPE_MOBILE, and the
     * address text is stored in Email.DATA.
     */
    private void addEmails(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getEmails())) {
            for (Email email : contact.getEmails()) {
                Builder builder = newDataBuilder(CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(email.getType())) {
                    int type = LabelMap.emailTypes.toId(email.getType());
                    builder.withValue(CommonDataKinds.Email.TYPE, type);
                    builder.withValue(CommonDataKinds.Email.LABEL, LabelMap.emailTypes.validLabel(type, email.getType()));
                    exists = true;
                }

                if (hasText(email.getValue())) {
                    builder.withValue(CommonDataKinds.Email.DATA, email.getValue());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    /**
     * The IM type becomes the PROTOCOL column and any custom text goes into CUSTOM_PROTOCOL. In
     * imTypes both fallback ids are PROTOCOL_CUSTOM, so "Jabber" gives PROTOCOL_JABBER with no
     * custom protocol, while an unregistered name such as "intranet" gives PROTOCOL_CUSTOM and
     * keeps "intranet".
     */
    private void addIms(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getInstantMessengers())) {
            for (Im im : contact.getInstantMessengers()) {
                Builder builder = newDataBuilder(CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(im.getType())) {
                    int type = LabelMap.imTypes.toId(im.getType());
                    builder.withValue(CommonDataKinds.Im.PROTOCOL, type);
                    builder.withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL, LabelMap.imTypes.validLabel(type, im.getType()));
                    exists = true;
                }

                if (hasText(im.getValue())) {
                    builder.withValue(CommonDataKinds.Im.DATA, im.getValue());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    private void addUrls(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getContactURLs())) {
            for (Url url : contact.getContactURLs()) {
                Builder builder = newDataBuilder(Website.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(url.getType())) {
                    int type = LabelMap.websiteTypes.toId(url.getType());
                    builder.withValue(Website.TYPE, type);
                    builder.withValue(Website.LABEL, LabelMap.websiteTypes.validLabel(type, url.getType()));
                    exists = true;
                }

                if (hasText(url.getValue())) {
                    builder.withValue(Website.URL, url.getValue());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    /**
     * The event value is read as epoch milliseconds, not as a date string. A value that does not
     * parse as a long leaves START_DATE unset, but the row is still added if the type had text.
     */
    private void addEvents(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getDates())) {
            for (Event event : contact.getDates()) {
                Builder builder = newDataBuilder(CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(event.getType())) {
                    int type = LabelMap.eventTypes.toId(event.getType());
                    builder.withValue(CommonDataKinds.Event.TYPE, type);
                    builder.withValue(CommonDataKinds.Event.LABEL, LabelMap.eventTypes.validLabel(type, event.getType()));
                    exists = true;
                }

                if (hasText(event.getValue())) {
                    String formattedDate = formatDate(event.getValue());
                    if (formattedDate != null) {
                        builder.withValue(CommonDataKinds.Event.START_DATE, formattedDate);
                        exists = true;
                    }
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }
    
    /**
     * Returns the date as yyyy-MM-dd, or null when the value is null or Long.parseLong rejects it.
     */
    private String formatDate(String value) {
    	String formattedDate = null;
    	if(value != null) {
			try {
	    		long dateInMillis = Long.parseLong(value);
	    		Date date = new Date(dateInMillis);
	    		// The formatter uses the default time zone: "86400000" is one day after the epoch
	    		// and gives 1970-01-02 when that zone is UTC, but 1970-01-01 in a zone behind UTC.
	    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    		formattedDate = dateFormat.format(date);
			} catch (NumberFormatException e) {
				logger.c("Event received not a long value: " + value);
			}
    	}
		return formattedDate;
	}

    /**
     * Relations use relationTypes, whose fallback ids are both TYPE_CUSTOM, and the related
     * person's name is stored in Relation.NAME.
     */
    private void addRelations(List<ContentProviderOperation> operations, Contact contact) {
        if (!isNullOrEmpty(contact.getContactRelations())) {
            for (Relation relation : contact.getContactRelations()) {
                Builder builder = newDataBuilder(CommonDataKinds.Relation.CONTENT_ITEM_TYPE);
                boolean exists = false;

                if (hasText(relation.getType())) {
                    int type = LabelMap.relationTypes.toId(relation.getType());
                    builder.withValue(CommonDataKinds.Relation.TYPE, type);
                    builder.withValue(CommonDataKinds.Relation.LABEL, LabelMap.relationTypes.validLabel(type, relation.getType()));
                    exists = true;
                }

                if (hasText(relation.getValue())) {
                    builder.withValue(CommonDataKinds.Relation.NAME, relation.getValue());
                    exists = true;
                }

                if (exists) {
                    operations.add(builder.build());
                }
            }
        }
    }

    /**
     * Starts a data-row insert whose RAW_CONTACT_ID comes from the result of operation 0 in the
     * same batch, which insertRawContact makes the raw contact insert; a batch without that first
     * insert would resolve it to something else.
     */
    private Builder newDataBuilder(String mimeType) {
        Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        builder.withValue(Data.MIMETYPE, mimeType);
        return builder;
    }

    /**
     * Whitespace-only strings count as empty, so "  " is skipped just like null.
     */
    private boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private boolean isNullOrEmpty(List<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
