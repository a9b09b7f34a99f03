/*
 * Starts the help screen: the implementation registry resolves HelpActivity to the class to
 * launch, and the context starts it with a plain explicit intent.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.ui.help.HelpActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HelpMenuAction implements MenuAction {
    @Override
    public void launch(Context context) {
        Class<?> helpActivity = ImplementationRegistry.getInstance().getImplementationClass(HelpActivity.class);
        context.startActivity(new Intent(context, helpActivity));
    }
}
