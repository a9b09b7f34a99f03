package com.norsavia.antispam.impl;

import java.io.Serializable;
import java.util.Objects;

/**
 * A stored black or white list entry. Item type: 1 black, 2 white; event types: 1 calls,
 * 2 messages, 3 both; valid fields: bit 1 phone number mask, bit 2 text mask.
 */
public class AntiSpamItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mItemType;
    public int mCellEventTypes;
    public int mCellValidFields;
    public String mPhoneNumberMask;
    public String mTextMask;

    public AntiSpamItem() {
    }

    public AntiSpamItem(AntiSpamItem other) {
        mItemType = other.mItemType;
        mCellEventTypes = other.mCellEventTypes;
        mCellValidFields = other.mCellValidFields;
        mPhoneNumberMask = other.mPhoneNumberMask;
        mTextMask = other.mTextMask;
    }

    /** The same filter whichever list holds it, so one entry can't be on both lists. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AntiSpamItem)) {
            return false;
        }
        AntiSpamItem other = (AntiSpamItem) o;
        return mCellEventTypes == other.mCellEventTypes && mCellValidFields == other.mCellValidFields
                && Objects.equals(mPhoneNumberMask, other.mPhoneNumberMask) && Objects.equals(mTextMask, other.mTextMask);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCellEventTypes, mCellValidFields, mPhoneNumberMask, mTextMask);
    }
}
