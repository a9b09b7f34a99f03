package com.norsavia.core;

import com.norsavia.antispam.CallFilterItem;

/**
 * Items for call filters
 */
public class CallFilterItemImpl implements CallFilterItem {

    private String bodyTextMask;
    private int eventType;
    private String phoneNumberMask;

    /**
     * No constructor sets this field, so it stays 0 until setFilterType is called.
     * CallFilterControlImpl sets 1 or 2 before storing an item.
     */
    private int filterType;

    /**
     * CallFilterItemImpl constructor
     */
    public CallFilterItemImpl() {

    }

    /**
     * CallFilterItemImpl constructor
     *
     * @param eventType
     *        Action if filter works
     * @param bodyTextMask
     *        text for body
     * @param phoneNumberMask
     *        Mask for number
     */
    public CallFilterItemImpl(final int eventType, final String bodyTextMask,
            final String phoneNumberMask) {
        // The masks are kept exactly as passed and may be null.
        this.eventType = eventType;
        this.bodyTextMask = bodyTextMask;
        this.phoneNumberMask = phoneNumberMask;
    }

    /**
     * CallFilterItemImpl convertor from filter item interface
     *
     * @param item
     *        Another instance for convertion to impl class
     */
    public CallFilterItemImpl(final CallFilterItem item) {
        // Copies the masks and the event type but not the filter type, so the copy starts with
        // filter type 0. A null item throws NullPointerException.
        this.bodyTextMask = item.getBodyTextMask();
        this.phoneNumberMask = item.getPhoneNumberMask();
        this.eventType = item.getEventType();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterItem#getBodyTextMask()
     */
    @Override
    public String getBodyTextMask() {
        return this.bodyTextMask;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterItem#getEventType()
     */
    @Override
    public int getEventType() {
        return this.eventType;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterItem#getFilterType()
     */
    @Override
    public int getFilterType() {
        return this.filterType;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterItem#getPhoneNumberMask()
     */
    @Override
    public String getPhoneNumberMask() {
        return this.phoneNumberMask;
    }

    /**
     * Set filter type value for antispam item
     *
     * @param filterType
     *        Action for this item
     */
    public void setFilterType(final int filterType) {
        this.filterType = filterType;
    }

    /**
     * Set phone number with mask
     *
     * @param phoneNumberMask
     *        Number with mask
     */
    public void setPhoneNumberMask(final String phoneNumberMask) {
        this.phoneNumberMask = phoneNumberMask;
    }

    /**
     * Set event type for item
     *
     * @param ev
     *        Event for item
     */
    public void setEventType(final int ev) {
        this.eventType = ev;
    }

    /**
     * Set filter for body of item
     *
     * @param text
     *        Body filter for item
     */
    public void setBodyTextMask(final String text) {
        this.bodyTextMask = text;
    }
}
