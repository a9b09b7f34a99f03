/*
 * Starts the account information screen with whichever activity class the implementation registry
 * returns for AccountInfoActivity, so a registered subclass replaces the base screen.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.ui.activities.AccountInfoActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

public class AccountInfoMenuAction implements MenuAction {
    @Override
    public void launch(Context context) {
        Class<?> activity =
            ImplementationRegistry.getInstance().getImplementationClass(AccountInfoActivity.class);
        context.startActivity(new Intent(context, activity));
    }
}
