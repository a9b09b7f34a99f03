package com.renratro.android.servicecommon.ama.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.app.formatter.ValueFormatter;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    @Test
    public void recordedEventIsStoredThenSentWithTheSyncExchange() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationManager.getInstance().init((a, b) -> 0);
        DeviceInfo device = new DeviceInfo("1.0");
        device.setCarrier(LocalServer.BASE_URL + "/ama");
        device.setManufacturer("endpoint-events");
        device.setLocale(Locale.US);
        ServiceRegistry.getInstance().register(DeviceInfo.class, device);
        InstanceRegistry.getInstance().put(ValueFormatter.class, (ValueFormatter) hashed -> null);

        EventRecorder recorder = EventRecorder.getInstance(1);
        assertTrue(recorder.recordAppLaunch(context, "notification"));
        recorder.flushEvents(context);
        SurveyDatabase store = SurveyDatabase.getInstance(context);
        assertEquals(1, store.peekEvents(10).size());

        AmaHandler.setProperty("server_prop", "42");
        SharedPreferences prefs = context.getSharedPreferences("ama-test", Context.MODE_PRIVATE);
        Properties answer = new PropertyExchangeService(prefs, new Properties(), true)
                .exchangeSyncProperties(false, Collections.singletonMap("model", "robo"), context, null);

        assertEquals("42", answer.getProperty("server_prop"));
        assertEquals("42", prefs.getString("server_prop", null));
        assertEquals("robo", AmaHandler.deviceProperties("endpoint-events").get("model"));
        assertTrue(AmaHandler.events().stream().anyMatch(e -> e.contains("name=\"app-launch\"") && e.contains("value=\"notification\"")));
        assertTrue(store.peekEvents(10).isEmpty());
    }
}
