package com.renratro.android.mobilerecovery.sprint.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login step of first-run setup: the server's application flow for the account and PIN given. */
@RunWith(RobolectricTestRunner.class)
public class SprintLoginFlowTest {

    @Test
    public void aWrongPinIsRefused() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AmaHandler.addAccount("erin@example.com", "4321");
        // what the PIN screen stores before it starts the flow screen bound for the login step
        AppPrefs.getInstance(app).setAccountIdentifier("erin@example.com");
        AppPrefs.getInstance(app).setPassword("1234");
        Class<? extends Activity> step = ImplementationRegistry.getInstance()
                .getImplementationClass(ApplicationFlowActivity.class).asSubclass(Activity.class);
        Activity flow = Robolectric.buildActivity(step, new Intent().putExtra("newUser", false)).setup().get();
        for (int i = 0; i < 200 && !flow.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2001, shadowOf(flow).getResultCode());
        assertEquals(40004, shadowOf(flow).getResultIntent().getIntExtra("com.renratro.android.common.ui.v1.prov.error", 0));
    }
}
