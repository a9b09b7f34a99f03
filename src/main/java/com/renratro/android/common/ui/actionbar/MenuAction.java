/*
 * A single menu command, given the context to launch from.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;

public interface MenuAction {
    void launch(Context context);
}
