/*
 * Exposes black list and white list filtering over an AntiSpamStorage built at construction, after
 * a license check. In every list call, code 1 selects the black list and 2 the white list.
 * Settings calls read or write storage.getSettings(), and saveChanges writes through storage.save.
 * startFiltering wires a CallFilterHandler, with a CallFilterProcessor as its fallback, into the
 * shared CallMonitor. stopFiltering removes that handler and drops all three references.
 * isFiltering only reports whether a handler currently exists.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterControl;
import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.CustomFilter;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.Iterator;

public final class CallFilterControlImpl implements CallFilterControl {
    /**
     * Created once in the constructor and shared by every list, settings and filtering call.
     */
    private AntiSpamStorage antiSpamStorage;
    private Context context;
    private ServiceStateStorage serviceState;
    /**
     * Non-null exactly while filtering is active; startFiltering and stopFiltering set and clear
     * it under the instance lock.
     */
    private CallFilterHandler filter;
    private CustomFilter customFilter;
    private CallMonitor callStorage;
    private CallFilterProcessor processor;

    /**
     * CallFilterControlImpl constructor
     *
     * @param state current state of service
     * @param filter custom filter
     * @param context current context
     * @throws SdkLicenseViolationException if license is violated
     */
    public CallFilterControlImpl(final ServiceStateStorage state,
            final CustomFilter filter,
            final Context context) throws SdkLicenseViolationException {
        // The license is checked before any field is set, so a violation throws before storage is
        // created.
        LicenseChecker.verifyLicense();
        serviceState = state;
        customFilter = filter;
        this.context = context;
        antiSpamStorage = AntiSpamStorage.newInstance(context, serviceState);
    }

    /**
     * Method for install phone filter type to item
     *
     * @param item item for object which need to change
     * @param filterType filter for item
     */
    private static void setFilterType(final CallFilterItem item, final int filterType) {
        // Only CallFilterItemImpl instances get the list code written into them; other
        // CallFilterItem implementations are converted with whatever getFilterType they already
        // return.
        if (item instanceof CallFilterItemImpl) {
            ((CallFilterItemImpl) item).setFilterType(filterType);
        }
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl
     * #addContactsToWhiteList(boolean)
     */
    @Override
    public void addContactsToWhiteList(boolean flag) {
        antiSpamStorage.getSettings().setCheckContacts(flag);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl
     * #addToBlackList(com.norsavia.antispam.CallFilterItem)
     */
    @Override
    public int addToBlackList(final CallFilterItem item) {
        // The item is tagged with code 1 before conversion, so the converted AntiSpamItem can
        // carry the list type.
        setFilterType(item, 1);
        // The returned int is whatever AntiSpamStorage.create reports for the new entry.
        int count = antiSpamStorage.create(CallFilterConverter.toAntiSpamItem(item));
        return count;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl
     * #addToWhiteList(com.norsavia.antispam.CallFilterItem)
     */
    @Override
    public int addToWhiteList(final CallFilterItem item) {
        setFilterType(item, 2);
        int count = antiSpamStorage.create(CallFilterConverter.toAntiSpamItem(item));
        return count;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#blockNonNumericNumbers(boolean)
     */
    @Override
    public void blockNonNumericNumbers(boolean state) {
        antiSpamStorage.getSettings().setBlockNonNumeric(state);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#deleteBlackList()
     */
    @Override
    public void deleteBlackList() {
        antiSpamStorage.deleteAll(1);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#deleteBlackListItem(int)
     */
    @Override
    public int deleteBlackListItem(final int itemIndex) {
        // The index and return value follow AntiSpamStorage.delete for list code 1.
        return antiSpamStorage.delete(1, itemIndex);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#deleteWhiteList()
     */
    @Override
    public void deleteWhiteList() {
        antiSpamStorage.deleteAll(2);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#deleteWhiteListItem(int)
     */
    @Override
    public int deleteWhiteListItem(final int itemIndex) {
        return antiSpamStorage.delete(2, itemIndex);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getBlackList()
     */
    @Override
    public Iterator<CallFilterItem> getBlackList() {
        return new AntiSpamIterator(antiSpamStorage, 1);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getBlackListItem(int)
     */
    @Override
    public CallFilterItem getBlackListItem(final int itemIndex) {

        CallFilterItem result = null;

        // Out-of-range indexes return null without reaching storage; with 3 items, indexes 0 to 2
        // are read, while -1 and 3 give null.
        if (itemIndex >= 0) {
            // O.W. return null.
            if (itemIndex < antiSpamStorage.getBlackListCount()) {
                AntiSpamItem item = antiSpamStorage.getItem(1, itemIndex);

                if (item != null) {
                    result = CallFilterConverter.toCallFilterItem(item);
                }
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getBlackListItemsCount()
     */
    @Override
    public int getBlackListItemsCount() {
        return antiSpamStorage.getBlackListCount();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getContactsToWhiteListState()
     */
    @Override
    public boolean getContactsToWhiteListState() {
        return antiSpamStorage.getSettings().checkContacts();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getFilteringMode()
     */
    @Override
    public int getFilteringMode() {

        // The mode is stored as black/white flags in the storage settings, with no range check
        // here.
        return antiSpamStorage.getSettings().getBlackWhiteFlags();
    }

    /**
     * Get state of non numeric blocking
     *
     * @see com.norsavia.antispam.CallFilterControl
     * #getNonNumericNumbersState()
     */
    @Override
    public boolean getNonNumericNumbersState() {
        return antiSpamStorage.getSettings().blockNonNumeric();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getWhiteList()
     */
    @Override
    public Iterator<CallFilterItem> getWhiteList() {
        return new AntiSpamIterator(antiSpamStorage, 2);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getWhiteListItem(int)
     */
    @Override
    public CallFilterItem getWhiteListItem(final int itemIndex) {
        CallFilterItem result = null;

        if (itemIndex >= 0) {
            // O.W. return null.
            if (itemIndex < antiSpamStorage.getWhiteListCount()) {
                AntiSpamItem item = antiSpamStorage.getItem(2, itemIndex);

                if (item != null) {
                    result = CallFilterConverter.toCallFilterItem(item);
                }
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#getWhiteListItemsCount()
     */
    @Override
    public int getWhiteListItemsCount() {
        return antiSpamStorage.getWhiteListCount();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#isFiltering()
     */
    @Override
    public boolean isFiltering() {
        // This only reports whether startFiltering built a handler that stopFiltering has not yet
        // cleared.
        return filter != null;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl
     * #replaceBlackListItem(int, com.norsavia.antispam.CallFilterItem)
     */
    @Override
    public int replaceBlackListItem(final int itemIndex, final CallFilterItem item) {
        setFilterType(item, 1);
        // The item is tagged with code 1 before conversion; the index and result follow
        // AntiSpamStorage.replace.
        return antiSpamStorage.replace(1, itemIndex, CallFilterConverter.toAntiSpamItem(
                item));
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl
     * #replaceWhiteListItem(int, com.norsavia.antispam.CallFilterItem)
     */
    @Override
    public int replaceWhiteListItem(final int itemIndex, final CallFilterItem item) {
        setFilterType(item, 2);
        return antiSpamStorage.replace(2, itemIndex, CallFilterConverter.toAntiSpamItem(
                item));
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#saveChanges()
     */
    @Override
    public void saveChanges() throws IOException {
        // Any IOException from the storage save is passed on to the caller.
        antiSpamStorage.save();
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#setFilteringMode(int)
     */
    @Override
    public void setFilteringMode(int mode) {
        antiSpamStorage.getSettings().setBlackWhiteFlags(mode);
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#startFiltering()
     */
    @Override
    public synchronized void startFiltering() {
        // A repeated call while a handler exists does nothing, so the monitor never gets the same
        // filter twice.
        if (null == filter) {
            filter = new CallFilterHandler(context, antiSpamStorage, customFilter);
            processor = new CallFilterProcessor();
            // Events the handler does not settle go to the processor, which needs the call monitor
            // for matching.
            filter.setFallbackHandler(processor);

            callStorage = CallMonitor.getInstance(context);
            callStorage.registerSmsReceiver(context, null);
            // The processor gets its storage before the handler is added to the monitor, so the
            // fallback has its event store once events start arriving.
            processor.setStorage(callStorage);
            callStorage.addHandler(filter);
        }
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterControl#stopFiltering()
     */
    @Override
    public synchronized void stopFiltering() {
        // The handler is removed from the monitor before the references are cleared; afterwards
        // isFiltering returns false and a later startFiltering builds new objects.
        callStorage.removeHandler(filter);
        callStorage = null;
        filter = null;
        processor = null;
    }
}
