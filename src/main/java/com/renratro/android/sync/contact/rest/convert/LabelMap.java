/*
 * Translates between the sync model's type labels and Android's integer type ids, with one
 * LabelMap per kind of contact detail. The static block fills each map through register with a
 * common label and optional aliases. toId resolves incoming text through the normalized-label map,
 * and toLabel turns ids back into common labels. Each map holds two fallback ids, one for missing
 * text and one for unregistered text, and validLabel keeps free text only for the second. The maps
 * are filled during class initialization and afterwards are only read.
 */
package com.renratro.android.sync.contact.rest.convert;

import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances exist only as the constants below, since the constructor is private.
 */
public class LabelMap {
    /**
     * Each constant pairs an id for an empty label with an id for an unregistered one. For imTypes
     * and relationTypes both are the custom id, so a missing label and an unknown label end up the
     * same, and sipTypes falls back to TYPE_HOME when no label is given.
     */
    public static final LabelMap addressTypes = new LabelMap(StructuredPostal.TYPE_OTHER, StructuredPostal.TYPE_CUSTOM);
    public static final LabelMap emailTypes = new LabelMap(CommonDataKinds.Email.TYPE_OTHER, CommonDataKinds.Email.TYPE_CUSTOM);
    public static final LabelMap eventTypes = new LabelMap(CommonDataKinds.Event.TYPE_OTHER, CommonDataKinds.Event.TYPE_CUSTOM);
    public static final LabelMap sipTypes = new LabelMap(SipAddress.TYPE_HOME, SipAddress.TYPE_CUSTOM);
    public static final LabelMap imTypes = new LabelMap(Im.PROTOCOL_CUSTOM, Im.PROTOCOL_CUSTOM);
    public static final LabelMap organizationTypes = new LabelMap(Organization.TYPE_OTHER, Organization.TYPE_CUSTOM);
    public static final LabelMap phoneTypes = new LabelMap(Phone.TYPE_OTHER, Phone.TYPE_CUSTOM);
    public static final LabelMap relationTypes = new LabelMap(Relation.TYPE_CUSTOM, Relation.TYPE_CUSTOM);
    public static final LabelMap genericTypes = new LabelMap(1, 0);
    public static final LabelMap websiteTypes = new LabelMap(Website.TYPE_OTHER, Website.TYPE_CUSTOM);

    static {
        // These calls must stay below the constant declarations, because static initializers run
        // in textual order and the constants must exist before register is called on them. Within
        // one map, a later register for the same id replaces that id's common label, and a later
        // label with the same normalized form replaces the id stored for it.
        addressTypes.register(StructuredPostal.TYPE_HOME, "home");
        addressTypes.register(StructuredPostal.TYPE_OTHER, "other");
        addressTypes.register(StructuredPostal.TYPE_WORK, "work");

        emailTypes.register(CommonDataKinds.Email.TYPE_HOME, "home");
        emailTypes.register(CommonDataKinds.Email.TYPE_OTHER, "other");
        emailTypes.register(CommonDataKinds.Email.TYPE_WORK, "work");
        emailTypes.register(CommonDataKinds.Email.TYPE_MOBILE, "mobile");

        eventTypes.register(CommonDataKinds.Event.TYPE_OTHER, "other");
        eventTypes.register(CommonDataKinds.Event.TYPE_ANNIVERSARY, "anniversary");
        eventTypes.register(CommonDataKinds.Event.TYPE_BIRTHDAY, "birthday");

        sipTypes.register(SipAddress.TYPE_HOME, "home");
        sipTypes.register(SipAddress.TYPE_OTHER, "other");
        sipTypes.register(SipAddress.TYPE_WORK, "work");

        // The first label of each entry is the common label that toLabel returns. For example,
        // PROTOCOL_JABBER comes back as "im_jabber", while both "im_jabber" and "Jabber" resolve
        // to it.
        imTypes.register(Im.PROTOCOL_AIM, "im_aim", "aim");
        imTypes.register(Im.PROTOCOL_GOOGLE_TALK, "im_gtalk", "gtalk", "googletalk");
        imTypes.register(Im.PROTOCOL_ICQ, "im_icq", "icq");
        imTypes.register(Im.PROTOCOL_JABBER, "im_jabber", "jabber");
        imTypes.register(Im.PROTOCOL_MSN, "im_msn", "msn");
        imTypes.register(Im.PROTOCOL_NETMEETING, "im_netmeeting", "netmeeting");
        imTypes.register(Im.PROTOCOL_QQ, "im_qq", "qq");
        imTypes.register(Im.PROTOCOL_SKYPE, "im_skype", "skype");
        imTypes.register(Im.PROTOCOL_YAHOO, "im_yahoo", "yahoo", "ym", "yahoomessenger");
        imTypes.register(1001, "im_facebook", "facebook", "fb");
        imTypes.register(1002, "im_gadu", "gadu", "gadugadu");
        imTypes.register(1003, "im_windowsLive", "windowslive");

        organizationTypes.register(Organization.TYPE_OTHER, "other");
        organizationTypes.register(Organization.TYPE_WORK, "work");

        phoneTypes.register(Phone.TYPE_HOME, "home");
        phoneTypes.register(Phone.TYPE_OTHER, "other");
        phoneTypes.register(Phone.TYPE_WORK, "work");
        // "assistantPhone" normalizes to "assistantphone", so both it and "assistant" resolve to
        // TYPE_ASSISTANT.
        phoneTypes.register(Phone.TYPE_ASSISTANT, "assistantPhone", "assistant");
        phoneTypes.register(Phone.TYPE_CAR, "car");
        phoneTypes.register(Phone.TYPE_FAX_HOME, "fax_home", "homefax");
        phoneTypes.register(Phone.TYPE_MAIN, "main");
        phoneTypes.register(Phone.TYPE_MOBILE, "mobile");
        phoneTypes.register(Phone.TYPE_OTHER_FAX, "fax_other", "otherfax");
        phoneTypes.register(Phone.TYPE_PAGER, "pager");
        phoneTypes.register(Phone.TYPE_RADIO, "radio");
        phoneTypes.register(Phone.TYPE_FAX_WORK, "fax_work", "workfax");
        phoneTypes.register(Phone.TYPE_WORK_MOBILE, "mobile_work", "workmobile");
        phoneTypes.register(Phone.TYPE_WORK_PAGER, "pager_work", "workpager");
        phoneTypes.register(1001, "iphone");

        relationTypes.register(Relation.TYPE_ASSISTANT, "assistant");
        relationTypes.register(Relation.TYPE_BROTHER, "brother");
        relationTypes.register(Relation.TYPE_CHILD, "child");
        relationTypes.register(Relation.TYPE_DOMESTIC_PARTNER, "domestic_partner");
        relationTypes.register(Relation.TYPE_FATHER, "father");
        relationTypes.register(Relation.TYPE_FRIEND, "friend");
        relationTypes.register(Relation.TYPE_MANAGER, "manager");
        relationTypes.register(Relation.TYPE_MOTHER, "mother");
        relationTypes.register(Relation.TYPE_PARENT, "parent");
        relationTypes.register(Relation.TYPE_PARTNER, "partner");
        relationTypes.register(Relation.TYPE_REFERRED_BY, "referred_by");
        relationTypes.register(Relation.TYPE_RELATIVE, "relative");
        relationTypes.register(Relation.TYPE_SISTER, "sister");
        relationTypes.register(Relation.TYPE_SPOUSE, "spouse");

        genericTypes.register(1, "home");
        genericTypes.register(3, "other");
        genericTypes.register(2, "work");

        websiteTypes.register(Website.TYPE_HOME, "home");
        websiteTypes.register(Website.TYPE_OTHER, "other");
        websiteTypes.register(Website.TYPE_WORK, "work");

        websiteTypes.register(Website.TYPE_BLOG, "blog");
        websiteTypes.register(Website.TYPE_FTP, "ftp");
        websiteTypes.register(Website.TYPE_HOMEPAGE, "homepage");
        websiteTypes.register(Website.TYPE_PROFILE, "profile");
    }

    /**
     * Keys of labelToId are normalized labels, while idToLabel keeps each common label as it was
     * registered.
     */
    private Map<Integer, String> idToLabel = new HashMap<Integer, String>();
    private Map<String, Integer> labelToId = new HashMap<String, Integer>();
    // id used when no label is given
    private int emptyId;
    // id used when the label is not registered; such labels are kept as custom labels
    private int unknownId;

    private LabelMap(int emptyId, int unknownId) {
        this.emptyId = emptyId;
        this.unknownId = unknownId;
    }

    /**
     * Aliases feed only labelToId, so toLabel maps an alias back to its common label.
     */
    private void register(int id, String commonLabel, String... aliases) {
        this.idToLabel.put(id, commonLabel);
        this.labelToId.put(normalize(commonLabel), id);
        for (String alias : aliases) {
            this.labelToId.put(normalize(alias), id);
        }
    }

    /**
     * Returns emptyId for null or "", the registered id when the normalized label is known, and
     * unknownId otherwise. A label made only of spaces or punctuation is not empty here,
     * normalizes to "", and so gets unknownId. With phoneTypes, "Mobile" gives TYPE_MOBILE and
     * "Boat" gives TYPE_CUSTOM.
     */
    public int toId(String label) {
        int id;
        if (label == null || label.isEmpty()) {
            id = this.emptyId;
        } else {
            Integer result = this.labelToId.get(normalize(label));
            if (result == null) {
                id = this.unknownId;
            } else {
                id = result;
            }
        }
        return id;
    }

    /**
     * Gives the text to store as a custom label: the label itself when id is this map's unknown id
     * and the label is non-empty, otherwise null. It does not look the label up, so it relies on
     * id having come from toId on the same label.
     */
    public String validLabel(int id, String label) {
        if (id != this.unknownId) {
            return null;
        } else {
            if (label != null && !label.isEmpty()) {
                return label;
            } else {
                return null;
            }
        }
    }

    /**
     * Reverses toId for values read from the provider. An unknown id whose label normalizes to a
     * registered one returns that common label, so phone TYPE_CUSTOM with "Work Fax" gives
     * "fax_work". Other labels are returned as given, and an empty label gives null. Any other id
     * returns its common label, or null if that id was not registered in this map.
     */
    public String toLabel(int id, String label) {
        String commonLabel;
        if (id == this.unknownId) {
            if (label != null && !label.isEmpty()) {
                Integer result = this.labelToId.get(normalize(label));
                if (result != null) {
                    commonLabel = this.idToLabel.get(result);
                } else {
                    commonLabel = label;
                }
            } else {
                commonLabel = null;
            }
        } else {
            commonLabel = this.idToLabel.get(id);
        }
        return commonLabel;
    }

    /**
     * Keeps only letters and digits and then lowercases, so "Work-Fax", "work fax" and "WORKFAX"
     * all become "workfax". Registration and lookup both pass through here, so they compare the
     * same form; callers check for null first, since length() needs a non-null string.
     */
    private String normalize(String string) {
        StringBuilder result = new StringBuilder();
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                result.append(ch);
            }
        }
        return result.toString().toLowerCase();
    }
}
