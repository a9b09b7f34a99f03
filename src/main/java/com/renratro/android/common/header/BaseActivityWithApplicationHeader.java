/*
 * Base Activity that sets up a shared application header view and handles taps on its Home and
 * Help icons. The activities to open come from ImplementationRegistry, so a missing registration,
 * or already being on that screen, turns the click into a no-op. Subclasses call configureHeader
 * once their layout holds the header view, and may override the two lookup methods to pick other
 * targets.
 */
package com.renratro.android.common.header;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.activity.HelpActivity;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.view.ApplicationHeaderView;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseActivityWithApplicationHeader extends Activity {
    private static final Logger logger = LoggerFactory.a(BaseActivityWithApplicationHeader.class);

    /**
     * Does nothing when the current layout has no view with the application_header id; the logo
     * comes from the "Branding" configuration entry and is passed as null when that entry is
     * absent.
     */
    protected void configureHeader(boolean homeIconVisible, boolean headerDividerVisible,
            boolean helpIconVisible) {
        ApplicationHeaderView headerView = getHeaderView();
        if (headerView != null) {
            headerView.setHomeIconVisibility(homeIconVisible);
            headerView.setDividerVisibility(headerDividerVisible);
            headerView.setHelpIconVisibility(helpIconVisible);
            headerView.setHeaderLogo(ConfigurationManager.getInstance().get("Branding", String.class, null));
        }
    }

    /**
     * The public (View) signature is the form that android:onClick in a layout requires; the help
     * screen is pushed on top of the current one without clearing anything below it.
     */
    public void clickHelpImage(View view) {
        logger.b("User clicked Help icon");
        // Ignore click if no help activity is registered
        if (getHelpActivityClass() != null) {
            // Ignore click if this is the same activity
            if (getHelpActivityClass().equals(getClass())) {
                logger.b("Already on help screen! Ignoring click...");
            }
            else {
                overridePendingTransition(0, 0);
                Intent intent = new Intent(getApplicationContext(), getHelpActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // RESULT_OK is -1, and a negative request code means no result is delivered back,
                // so this behaves like a plain start.
                startActivityForResult(intent, RESULT_OK);
            }
        }
    }

    public void clickHomeImage(View view) {
        logger.b("User clicked Home icon");
        Class<?> homeActivityClass = getHomeActivityClass();

        if (homeActivityClass != null) {
            // Ignore click if this is the same activity
            if (homeActivityClass.equals(getClass())) {
                logger.b("Already on home screen! Ignoring click...");
            }
            else {
                overridePendingTransition(0, 0);
                Intent intent = new Intent(getApplicationContext(), homeActivityClass);
                // CLEAR_TOP with NEW_TASK returns to an existing home instance by finishing the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, RESULT_OK);
            }
        }

    }

    protected Class<?> getHomeActivityClass() {
        // Whatever class is registered under ActivityStack.class becomes the home target; a null
        // result disables the Home click.
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
    }

    protected Class<?> getHelpActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(HelpActivity.class);
    }

    private ApplicationHeaderView getHeaderView() {
        return (ApplicationHeaderView) findViewById(CommonResourceIds.idValue.application_header);
    }
}
