package com.renratro.android.servicecommon.ama.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renratro.android.app.formatter.ValueFormatter;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.flow.ResponseHeaders;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.Locale;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    @Before
    public void startServer() {
        LocalServer.start();
        InstanceRegistry.getInstance().put(ValueFormatter.class, (ValueFormatter) hashed -> null);
    }

    private static void device(String account, String pin) {
        DeviceInfo device = new DeviceInfo("1.0");
        device.setCarrier(LocalServer.BASE_URL + "/ama");
        device.setUserName(account);
        device.setProduct(pin);
        device.setManufacturer("endpoint-" + account);
        device.setNetworkType("hw-" + account);
        device.setLocale(Locale.US);
        ServiceRegistry.getInstance().register(DeviceInfo.class, device);
    }

    @Test
    public void deviceRegistersLogsInAndIsAssociated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        device("new@example.com", "1234");
        AccountModule accounts = new AccountModule();

        ResponseHeaders registered = accounts.provision(context, true, new Property[] { new Property("model", "robo") });
        assertFalse(registered.getAccountExists());
        assertTrue(registered.getAuthenticated());

        ResponseHeaders login = accounts.login(null, "1234", false);
        assertTrue(login.getAccountExists());
        assertTrue(login.getEndpointExists());

        InstanceRegistry.getInstance().put(StringStore.class, SolutoUriCreator.create(LocalServer.BASE_URL + "/soluto/%s", null, null));
        InstanceRegistry.getInstance().put(DeviceAssociationFactory.class, new DeviceAssociationFactory());
        RegisterResponseModel model = new PssApiService(context).registerUser("new@example.com", "new@example.com", "1234",
                login.getSecuritySessionIdentifier(), "hw-1", null, null, true, null, null);
        assertTrue(model.IsSuccess);
        assertNotNull(AmaHandler.association("new@example.com"));
    }

    @Test(expected = LoginException.class)
    public void wrongPinIsRefused() throws Exception {
        AmaHandler.addAccount("held@example.com", "1234");
        device("held@example.com", null);
        new AccountModule().login(null, "9999", false);
    }
}
