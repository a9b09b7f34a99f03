/*
 * Turns a contact serialized as XML into a RawContact that holds one RawContactData entry for each
 * child element. parseContact reads the identity attributes from the root contact element, then
 * walks its children and hands each one to parseData. parseData picks a reader for that kind by
 * tag name and checks that the element closes right after its start tag. Each reader copies named
 * attributes into fields keyed by Android ContactsContract column names through addField, which
 * drops attributes that are absent. All readers share the one pull parser and only read
 * attributes, leaving it on the start tag so parseData can advance past the element.
 */
package com.renratro.android.sync.contact.asyncml.xml;

import android.os.Build;
import android.provider.ContactsContract;

import com.renratro.android.sync.contact.asyncml.model.ContactHandlerException;
import com.renratro.android.sync.contact.asyncml.model.RawContact;
import com.renratro.android.sync.contact.asyncml.model.RawContactData;
import com.renratro.android.sync.contact.asyncml.model.RawContactDataField;
import com.renratro.android.util.util.Base64Codec;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no state and has only static methods, so each call to parseContact builds and uses its own
 * parser.
 */
public final class ContactParser {
    /**
     * Expects the first tag to be contact and every child to be an empty element of a known kind.
     * Any other layout raises XmlPullParserException, and an unknown child tag raises
     * ContactHandlerException. On any failure no RawContact is returned, so there is never a
     * partial result.
     */
    public static RawContact parseContact(String contactAsyncMLString) throws XmlPullParserException, IOException,
            ContactHandlerException {
        // A fresh factory and parser per call keep separate calls from sharing parser position.
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(contactAsyncMLString));

        // nextTag skips whitespace and throws if it meets non-whitespace text before a tag, so the
        // root must be the first real content.
        parser.nextTag();
        // A null namespace matches any namespace, so only the local name contact is checked.
        parser.require(XmlPullParser.START_TAG, null, "contact");

        // getAttributeValue returns null for an attribute missing from the tag, and such nulls are
        // passed into RawContact unchanged.
        String version = parser.getAttributeValue(null, "version");
        String rawContactId = parser.getAttributeValue(null, "raw-contact-id");
        String sourceId = parser.getAttributeValue(null, "source-id");
        String originatingAcctName = parser.getAttributeValue(null, "account-name");
        String originatingAcctType = parser.getAttributeValue(null, "account-type");

        // The account type is passed before the account name, the reverse of the order in which
        // they are read above.
        RawContact rawContact = new RawContact(version, rawContactId, sourceId, originatingAcctType,
                originatingAcctName);
        // Moves to the first child's start tag. If the contact has no data, it moves straight to
        // the closing contact tag, the loop body never runs and the data list stays empty.
        parser.nextTag();
        // The loop stops on the first tag named contact. Because each child is consumed up to its
        // own end tag, that is the root's closing tag. Example: a contact with a phone and an
        // email child runs the body twice and ends with two entries.
        while (!parser.getName().equals("contact")) {
            RawContactData contactData = parseData(parser, parser.getName());
            // Only non-null results are added, so the data list never holds null entries.
            if (contactData != null) {
                rawContact.getDataList().add(contactData);
            }
            // After parseData the parser sits on the child's end tag. This step reaches either the
            // next sibling's start tag or the root's end tag, which ends the loop.
            parser.nextTag();
        }
        return rawContact;
    }

    /**
     * type is the current tag name read by the caller, so the first require below checks that the
     * parser is still on that start tag.
     */
    private static RawContactData parseData(XmlPullParser parser, String type) throws XmlPullParserException,
            IOException, ContactHandlerException {
        RawContactData contactData;

        parser.require(XmlPullParser.START_TAG, null, type);

        // Each branch calls a reader that only reads attributes of the current start tag and
        // leaves the parser where it is.
        if ("structured-name".equals(type)) {
            contactData = parseStructuredName(parser);
        } else if ("phone".equals(type)) {
            contactData = parsePhone(parser);
        } else if ("sip".equals(type)) {
            contactData = parseSip(parser);
        } else if ("email".equals(type)) {
            contactData = parseEmail(parser);
        } else if ("event".equals(type)) {
            // Platforms before ECLAIR_MR1 lack the Event data kind, so there the event is kept as
            // note text through parseLegacyEvent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                contactData = parseEvent(parser);
            } else {
                contactData = parseLegacyEvent(parser);
            }
        } else if ("group".equals(type)) {
            contactData = parseGroup(parser);
        } else if ("im".equals(type)) {
            contactData = parseIm(parser);
        } else if ("nickname".equals(type)) {
            contactData = parseNickname(parser);
        } else if ("note".equals(type)) {
            contactData = parseNote(parser);
        } else if ("organization".equals(type)) {
            contactData = parseOrganization(parser);
        } else if ("relation".equals(type)) {
            contactData = parseRelation(parser);
        } else if ("structured-postal".equals(type)) {
            contactData = parsePostalAddress(parser);
        } else if ("website".equals(type)) {
            contactData = parseWebsite(parser);
        } else if ("photo".equals(type)) {
            contactData = parsePhoto(parser);
        } else {
            // Any unrecognised child tag, including a misspelled one, aborts parsing of the whole
            // contact.
            throw new ContactHandlerException("INVALID TAG: " + type);
        }

        // The readers did not move the parser, so this must land directly on the matching end tag.
        // Every data element therefore has to be empty or hold only whitespace; child elements or
        // text make nextTag or require throw.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, type);
        return contactData;
    }

    private static RawContactData parseStructuredName(XmlPullParser parser) {
        // Every reader reads data-id the same way; it may be null, and it is passed to
        // RawContactData unchecked.
        String dataId = parser.getAttributeValue(null, "data-id");
        String displayName = parser.getAttributeValue(null, "displayname");
        String giveName = parser.getAttributeValue(null, "firstname");
        String familyName = parser.getAttributeValue(null, "lastname");
        String prefix = parser.getAttributeValue(null, "prefix");
        String middleName = parser.getAttributeValue(null, "middlename");
        String suffix = parser.getAttributeValue(null, "suffix");
        String phoneticGiveName = parser.getAttributeValue(null, "phonetic-firstname");
        String phoneticMiddleName = parser.getAttributeValue(null, "phonetic-middlename");
        String phoneticFamilyName = parser.getAttributeValue(null, "phonetic-lastname");

        // The entry is typed by the ContactsContract item type for structured names, so later
        // consumers can tell kinds apart.
        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, dataId);

        // Fields are added in this order and only for attributes present. An element carrying only
        // displayname yields an entry with a single field.
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, giveName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, phoneticGiveName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, phoneticMiddleName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, phoneticFamilyName);

        return contactData;
    }

    private static RawContactData parsePhone(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        // type and label are kept as the raw attribute strings; the type is not converted to a
        // number here.
        String phoneType = parser.getAttributeValue(null, "type");
        String phoneLabel = parser.getAttributeValue(null, "label");
        String phoneNumber = parser.getAttributeValue(null, "phonenumber");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, dataId);
        // The number is stored exactly as written, with no formatting or validation.
        addField(contactData, ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
        addField(contactData, ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        addField(contactData, ContactsContract.CommonDataKinds.Phone.LABEL, phoneLabel);

        return contactData;
    }

    private static RawContactData parseSip(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String sipType = parser.getAttributeValue(null, "type");
        // The sipnumber attribute is what fills the SIP_ADDRESS column below.
        String sipNumber = parser.getAttributeValue(null, "sipnumber");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.SipAddress.TYPE, sipType);
        addField(contactData, ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, sipNumber);

        return contactData;
    }

    private static RawContactData parseEmail(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String emailType = parser.getAttributeValue(null, "type");
        String emailLabel = parser.getAttributeValue(null, "label");
        String emailAddress = parser.getAttributeValue(null, "address");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, dataId);
        // The address goes in first, followed by type and label, each only when present.
        addField(contactData, ContactsContract.CommonDataKinds.Email.ADDRESS, emailAddress);
        addField(contactData, ContactsContract.CommonDataKinds.Email.TYPE, emailType);
        addField(contactData, ContactsContract.CommonDataKinds.Email.LABEL, emailLabel);

        return contactData;
    }

    /**
     * Used only on ECLAIR_MR1 and later. start-date is copied verbatim without parsing or
     * checking.
     */
    private static RawContactData parseEvent(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String eventType = parser.getAttributeValue(null, "type");
        String eventLabel = parser.getAttributeValue(null, "label");
        String eventStartDate = parser.getAttributeValue(null, "start-date");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Event.START_DATE, eventStartDate);
        addField(contactData, ContactsContract.CommonDataKinds.Event.TYPE, eventType);
        addField(contactData, ContactsContract.CommonDataKinds.Event.LABEL, eventLabel);

        return contactData;
    }

    // On older platforms the event is stored as a note text.
    private static RawContactData parseLegacyEvent(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String eventType = parser.getAttributeValue(null, "type");
        String eventLabel = parser.getAttributeValue(null, "label");
        String eventStartDate = parser.getAttributeValue(null, "start-date");

        StringBuilder sb = new StringBuilder();
        // Only a one-character type is mapped: 1, 2 and 3 give a heading, and any other digit
        // leaves the builder empty. A single non-digit character makes parseInt throw
        // NumberFormatException, which is not caught and leaves parseContact.
        if ((eventType != null) && (eventType.length() == 1)) {
            int kind = Integer.parseInt(eventType);
            if (kind == 1) {
                sb.append("Anniversary");
            } else if (kind == 2) {
                sb.append("Birthday");
            } else if (kind == 3) {
                sb.append("Other Date");
            }
        }

        // The label serves as the heading only when the type produced none.
        if ((sb.length() == 0) && (eventLabel != null)) {
            sb.append(eventLabel);
        }

        // The date is appended only after some heading, so a date with neither a usable type nor a
        // label is dropped. Example: type 2 with start-date 1990-05-01 gives Birthday: 1990-05-01,
        // and type 0 with label Graduation and the same date gives Graduation: 1990-05-01.
        if ((sb.length() > 0) && (eventStartDate != null)) {
            sb.append(": ").append(eventStartDate);
        }

        // The same data-id is used even though the entry becomes a note rather than an event.
        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, dataId);
        // sb.toString() is never null, so a note field is always added. It is empty when neither
        // the type nor the label produced text.
        addField(contactData, ContactsContract.CommonDataKinds.Note.NOTE, sb.toString());

        return contactData;
    }

    private static RawContactData parseGroup(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        // group-id is stored as the string read, under the group row id column, without checking
        // that such a group exists.
        String groupId = parser.getAttributeValue(null, "group-id");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);

        return contactData;
    }

    private static RawContactData parseIm(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String imType = parser.getAttributeValue(null, "type");
        String imLabel = parser.getAttributeValue(null, "label");
        String imAddress = parser.getAttributeValue(null, "address");
        // protocol and custom-protocol are both kept as given; neither is checked against the
        // other.
        String imProtocol = parser.getAttributeValue(null, "protocol");
        String imCustomProtocol = parser.getAttributeValue(null, "custom-protocol");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, dataId);
        // The IM address goes into the generic DATA column of the IM kind.
        addField(contactData, ContactsContract.CommonDataKinds.Im.DATA, imAddress);
        addField(contactData, ContactsContract.CommonDataKinds.Im.TYPE, imType);
        addField(contactData, ContactsContract.CommonDataKinds.Im.LABEL, imLabel);
        addField(contactData, ContactsContract.CommonDataKinds.Im.PROTOCOL, imProtocol);
        addField(contactData, ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, imCustomProtocol);

        return contactData;
    }

    private static RawContactData parseNickname(XmlPullParser parser) {
        // Attributes are read in a different order here than in other readers; the field order
        // follows the addField calls below, not these reads.
        String nickname = parser.getAttributeValue(null, "nickname");
        String nicknameType = parser.getAttributeValue(null, "type");
        String nicknameLabel = parser.getAttributeValue(null, "label");
        String dataId = parser.getAttributeValue(null, "data-id");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Nickname.NAME, nickname);
        addField(contactData, ContactsContract.CommonDataKinds.Nickname.TYPE, nicknameType);
        addField(contactData, ContactsContract.CommonDataKinds.Nickname.LABEL, nicknameLabel);

        return contactData;
    }

    private static RawContactData parseNote(XmlPullParser parser) {
        // Note text comes from an attribute rather than element content, since parseData requires
        // the element to be empty.
        String note = parser.getAttributeValue(null, "note");
        String dataId = parser.getAttributeValue(null, "data-id");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Note.NOTE, note);

        return contactData;
    }

    private static RawContactData parseOrganization(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String organizationType = parser.getAttributeValue(null, "type");
        String organizationLabel = parser.getAttributeValue(null, "label");
        // company-name maps to COMPANY and title to TITLE below. All nine fields are optional and
        // are added only when present.
        String organizationName = parser.getAttributeValue(null, "company-name");
        String jobTitle = parser.getAttributeValue(null, "title");
        String department = parser.getAttributeValue(null, "department");
        String jobDescription = parser.getAttributeValue(null, "job-description");
        String symbol = parser.getAttributeValue(null, "symbol");
        String phoneticName = parser.getAttributeValue(null, "phonetic-name");
        String officeLocation = parser.getAttributeValue(null, "office-location");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.COMPANY, organizationName);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.SYMBOL, symbol);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME, phoneticName);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, officeLocation);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.TYPE, organizationType);
        addField(contactData, ContactsContract.CommonDataKinds.Organization.LABEL, organizationLabel);
        return contactData;
    }

    private static RawContactData parseRelation(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String relation = parser.getAttributeValue(null, "type");
        String relationLabel = parser.getAttributeValue(null, "label");
        String relationName = parser.getAttributeValue(null, "name");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Relation.NAME, relationName);
        addField(contactData, ContactsContract.CommonDataKinds.Relation.TYPE, relation);
        addField(contactData, ContactsContract.CommonDataKinds.Relation.LABEL, relationLabel);

        return contactData;
    }

    @SuppressWarnings("deprecation")
    private static RawContactData parsePostalAddress(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        String type = parser.getAttributeValue(null, "type");
        String label = parser.getAttributeValue(null, "label");
        // address holds an already formatted address and is stored alongside the separate parts
        // below. The parts are not combined into it or checked against it.
        String addressName = parser.getAttributeValue(null, "address");
        String street = parser.getAttributeValue(null, "street");
        String pobox = parser.getAttributeValue(null, "pobox");
        String neighborhood = parser.getAttributeValue(null, "neighborhood");
        String city = parser.getAttributeValue(null, "city");
        String region = parser.getAttributeValue(null, "region");
        // The zip attribute fills the POSTCODE column.
        String postcode = parser.getAttributeValue(null, "zip");
        String country = parser.getAttributeValue(null, "country");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                dataId);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, addressName);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.TYPE, type);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.LABEL, label);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.POBOX, pobox);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, neighborhood);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.REGION, region);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postcode);
        addField(contactData, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country);

        return contactData;
    }

    private static RawContactData parseWebsite(XmlPullParser parser) {
        // The URL is stored as written, with no parsing or scheme check.
        String url = parser.getAttributeValue(null, "url");
        String type = parser.getAttributeValue(null, "type");
        String label = parser.getAttributeValue(null, "label");
        String dataId = parser.getAttributeValue(null, "data-id");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, dataId);
        addField(contactData, ContactsContract.CommonDataKinds.Website.URL, url);
        addField(contactData, ContactsContract.CommonDataKinds.Website.TYPE, type);
        addField(contactData, ContactsContract.CommonDataKinds.Website.LABEL, label);

        return contactData;
    }

    private static RawContactData parsePhoto(XmlPullParser parser) {
        String dataId = parser.getAttributeValue(null, "data-id");
        // Photo data travels as Base64 text in the data attribute.
        String photo = parser.getAttributeValue(null, "data");

        RawContactData contactData = new RawContactData(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, dataId);
        // Only a present attribute is decoded, so a photo element without data yields an entry
        // with data-id and no fields.
        if (photo != null) {
            // The decoded value is stored as the field value in place of the text, which is why
            // addField takes an Object.
            addField(contactData, ContactsContract.CommonDataKinds.Photo.PHOTO, Base64Codec.decode(photo));
        }

        return contactData;
    }

    /**
     * Serves as the single null filter for every reader: a null value adds nothing, but an empty
     * string is still added as a field. Fields are appended, so their order follows the order of
     * the calls.
     */
    private static void addField(RawContactData contactData, String name, Object value) {
        if (value != null) {
            contactData.getDataFieldList().add(new RawContactDataField(name, value));
        }
    }
}
