package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Makes call filter list items.
 */
@PublicAPI
public interface CallFilterItemFactory {
    CallFilterItem createPhoneAndSmsFilterItem(String number);

    CallFilterItem createPhoneFilterItem(String number);

    CallFilterItem createSmsFilterItem(String sender, String body);
}
