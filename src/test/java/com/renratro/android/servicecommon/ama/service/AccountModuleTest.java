package com.renratro.android.servicecommon.ama.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.flow.ResponseHeaders;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;
import com.renratro.android.util.util.ServiceRegistry;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account calls the app registers at start, with the device as its preferences describe it. */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {
    private Context context;

    @Before
    public void startServer() {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private void device(String account, String pin) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.setAccountIdentifier(account);
        prefs.setPassword(pin);
        prefs.setEndpointIdentifier("endpoint-" + account);
    }

    @Test
    public void deviceRegistersLogsInAndIsAssociated() throws Exception {
        device("new@example.com", "1234");
        AccountModule accounts = ServiceRegistry.getInstance().get(AccountModule.class);

        ResponseHeaders registered = accounts.provision(context, true, new Property[] { new Property("model", "robo") });
        assertFalse(registered.getAccountExists());
        assertTrue(registered.getAuthenticated());

        ResponseHeaders login = accounts.login(null, "1234", false);
        assertTrue(login.getAccountExists());
        assertTrue(login.getEndpointExists());

        RegisterResponseModel model = ServiceRegistry.getInstance().<PssApiService>get(PssApiService.class).registerUser("new@example.com", "new@example.com", "1234",
                login.getSecuritySessionIdentifier(), "hw-1", null, null, true, null, null);
        assertTrue(model.IsSuccess);
        assertNotNull(AmaHandler.association("new@example.com"));
    }

    @Test(expected = LoginException.class)
    public void wrongPinIsRefused() throws Exception {
        AmaHandler.addAccount("held@example.com", "1234");
        device("held@example.com", null);
        ServiceRegistry.getInstance().<AccountModule>get(AccountModule.class).login(null, "9999", false);
    }
}
