/*
 * Creates CallFilterItemImpl entries whose first argument marks the kind of filter: 1 for phone, 2
 * for SMS and 3 for both.
 */
package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CallFilterItemImpl;

@PublicAPI
public class CallFilterItemFactoryImpl implements CallFilterItemFactory {

    @Override
    public CallFilterItem createPhoneAndSmsFilterItem(String number) {
        // Phone-only and combined items pass null for the body.
        return new CallFilterItemImpl(3, null, number);
    }

    @Override
    public CallFilterItem createPhoneFilterItem(String number) {
        return new CallFilterItemImpl(1, null, number );
    }

    @Override
    public CallFilterItem createSmsFilterItem(String sender, String body) {
        // The constructor takes the body before the number, so sender goes in the number slot.
        return new CallFilterItemImpl(2, body, sender);
    }
}
