package com.renratro.android.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renratro.android.common.CommonResourceIds;

import java.io.InputStream;
import java.util.Properties;

import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-numbered id tables name the app's packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void fixedNumbersResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Account info title", context.getString(ResourceIds.StringIds.Account_Info_title));
        View view = LayoutInflater.from(context).inflate(com.renratro.android.common.ui.v1.ResourceIds.LayoutRes.survey_dialog, null);
        assertEquals(view.getContext(), context);
        assertEquals(ResourceIds.LayoutIds.survey_dialog, CommonResourceIds.layout.survey_dialog);
        assertEquals("survey_dialog", context.getResources().getResourceEntryName(ResourceIds.Id.survey_dialog));
    }

    @Test
    public void everyServerInRawConfigIsTheLocalServer() throws Exception {
        Properties config = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(CommonResourceIds.bool.config)) {
            config.loadFromXML(in);
        }
        for (String key : config.stringPropertyNames()) {
            String value = config.getProperty(key);
            if (value.contains("://")) {
                assertTrue(key + "=" + value, value.startsWith(LocalServer.BASE_URL + "/"));
            }
        }
        assertTrue(config.getProperty("ama_base_server_url").startsWith(LocalServer.BASE_URL));
    }
}
