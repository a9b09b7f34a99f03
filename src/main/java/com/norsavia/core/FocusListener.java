/*
 * Callback fired when an activity's window gains or loses focus.
 */
package com.norsavia.core;

import android.app.Activity;

interface FocusListener {
    void onFocusChanged(Activity activity, boolean focused);
}
