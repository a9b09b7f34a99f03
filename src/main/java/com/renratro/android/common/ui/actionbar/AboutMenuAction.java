/*
 * Opens the about screen by asking the implementation registry which activity class stands in for
 * AboutActivity, then starting it from the given context.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.ui.help.AboutActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

public class AboutMenuAction implements MenuAction {
    @Override
    public void launch(Context context) {
        Class<?> aboutActivity = ImplementationRegistry.getInstance().getImplementationClass(AboutActivity.class);
        context.startActivity(new Intent(context, aboutActivity));
    }
}
