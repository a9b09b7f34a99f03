/*
 * Shows the product terms by launching the activity class that the implementation registry
 * resolves for ActivityTransition.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.activity.flow.ActivityTransition;
import com.renratro.android.util.locator.ImplementationRegistry;

public class ProductTermsMenuAction implements MenuAction {
    @Override
    public void launch(Context context) {
        Class<?> activityTransitionClass =
            ImplementationRegistry.getInstance().getImplementationClass(ActivityTransition.class);
        // The intent carries no extras, so the started activity gets only its class from this
        // action.
        context.startActivity(new Intent(context, activityTransitionClass));
    }
}
