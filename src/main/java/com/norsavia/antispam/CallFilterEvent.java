package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A call or message the call filter handled.
 */
@PublicAPI
public interface CallFilterEvent {
    String getBody();

    String getNumber();

    boolean isPrivate();
}
