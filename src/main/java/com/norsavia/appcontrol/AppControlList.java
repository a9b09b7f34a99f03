package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * An App Control white or black list.
 */
@PublicAPI
public interface AppControlList {

    void addItem(AppControlItem item);

    void clear();

    boolean deleteItem(int index);

    AppControlItem getItem(int index);

    int getItemsCount();
}
