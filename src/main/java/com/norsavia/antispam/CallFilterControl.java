package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.util.Iterator;

/**
 * The call filter: its black and white lists, settings and filtering. List types: 1 black, 2 white;
 * filtering mode: 1 black list, 2 white list, 3 both.
 */
@PublicAPI
public interface CallFilterControl {
    void addContactsToWhiteList(boolean flag);

    int addToBlackList(CallFilterItem item);

    int addToWhiteList(CallFilterItem item);

    void blockNonNumericNumbers(boolean state);

    void deleteBlackList();

    int deleteBlackListItem(int itemIndex);

    void deleteWhiteList();

    int deleteWhiteListItem(int itemIndex);

    Iterator<CallFilterItem> getBlackList();

    CallFilterItem getBlackListItem(int itemIndex);

    int getBlackListItemsCount();

    boolean getContactsToWhiteListState();

    int getFilteringMode();

    boolean getNonNumericNumbersState();

    Iterator<CallFilterItem> getWhiteList();

    CallFilterItem getWhiteListItem(int itemIndex);

    int getWhiteListItemsCount();

    boolean isFiltering();

    int replaceBlackListItem(int itemIndex, CallFilterItem item);

    int replaceWhiteListItem(int itemIndex, CallFilterItem item);

    void saveChanges() throws IOException;

    void setFilteringMode(int mode);

    void startFiltering();

    void stopFiltering();
}
