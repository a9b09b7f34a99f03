package com.norsavia.core;

import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.impl.AntiSpamItem;

/**
 * Converts between the two item forms. Event type and filter type map 1, 2 and 3 to themselves and
 * every other value to 0.
 */
public final class CallFilterConverter {

    /**
     * AntiSpamMatcher reads the result as bits, 1 for voice and 2 for SMS, so 3 covers both.
     */
    private static int fromCellEventType(int cellEventType) {
        int filterEvent;
        if (cellEventType == 1){
            filterEvent = 1;
        } else if (cellEventType == 2) {
            filterEvent = 2;
        } else if (cellEventType == 3) {
            filterEvent = 3;
        } else {
            filterEvent = 0;
        }
        return filterEvent;
    }

    private static int toCellEventType(int callFilterEvent) {
        int cellEventType;
        if (callFilterEvent == 1){
            cellEventType = 1;
        } else if (callFilterEvent == 2) {
            cellEventType = 2;
        } else if (callFilterEvent == 3) {
            cellEventType = 3;
        } else {
            cellEventType = 0;
        }
        return cellEventType;
    }


    /**
     * Bit 1 means a phone mask is present and bit 2 a text mask; empty counts as absent. Masks
     * "12*" and "" give 1, and both non-empty give 3.
     */
    private static int computeValidFields(String phoneNumberMask, String bodyTextMask){
        int validFields = 0;
        // phone number field
        if (phoneNumberMask!=null && phoneNumberMask.length()>0){
            validFields = 1;
        }

        // text field
        if (bodyTextMask!=null && bodyTextMask.length()>0){
            validFields |= 2;
        }

        return validFields;
    }

    private static int fromItemType(int itemType) {
        int filterType;
        if (itemType == 1){
            filterType = 1;
        } else if (itemType == 2){
            filterType = 2;
        } else if (itemType == 3) {
            filterType = 3;
        } else {
            filterType = 0;
        }

        return filterType;
    }

    private static int toItemType(int callFilterType) {
        int itemType;
        if (callFilterType == 1){
            itemType = 1;
        } else if (callFilterType == 2){
            itemType = 2;
        } else if (callFilterType == 3) {
            itemType = 3;
        } else {
            itemType = 0;
        }
        return itemType;
    }

    /**
     * Null in gives null out. mCellValidFields is not carried over; toAntiSpamItem recomputes it.
     */
    public static CallFilterItem toCallFilterItem(AntiSpamItem antiSpamItem){
        CallFilterItemImpl callFilterItem = null;
        if (antiSpamItem!=null){
            callFilterItem = new CallFilterItemImpl();
            callFilterItem.setBodyTextMask(antiSpamItem.mTextMask);
            callFilterItem.setPhoneNumberMask(antiSpamItem.mPhoneNumberMask);
            callFilterItem.setEventType(fromCellEventType(antiSpamItem.mCellEventTypes));
            callFilterItem.setFilterType(fromItemType(antiSpamItem.mItemType));
        }
        return callFilterItem;
    }

    public static AntiSpamItem toAntiSpamItem(CallFilterItem callFilterItem){
        AntiSpamItem antiSpamItem = null;
        if (callFilterItem!=null){
            antiSpamItem = new AntiSpamItem();
            antiSpamItem.mCellEventTypes = toCellEventType(callFilterItem.getEventType());
            antiSpamItem.mItemType = toItemType(callFilterItem.getFilterType());
            // Recomputed from the masks instead of copied, so the valid fields always agree with
            // the masks stored next.
            antiSpamItem.mCellValidFields = computeValidFields(callFilterItem.getPhoneNumberMask(), callFilterItem.getBodyTextMask());
            antiSpamItem.mPhoneNumberMask = callFilterItem.getPhoneNumberMask();
            antiSpamItem.mTextMask = callFilterItem.getBodyTextMask();
        }
        return antiSpamItem;
    }
}
