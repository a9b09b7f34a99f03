/*
 * Receives call events that the list checks leave undecided.
 */
package com.norsavia.core;

import com.norsavia.antispam.CustomFilter;

interface CallFilterFallback {
    void onUnhandledCall(BaseCallFilterEvent event, CustomFilter customFilter);
}
