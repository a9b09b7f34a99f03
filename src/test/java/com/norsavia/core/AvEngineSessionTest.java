package com.norsavia.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import local.engine.ScanEngineStandIn;
import local.engine.ShadowLocalSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engine session against the engine stand-in, on the socket of the app's data folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocket.class)
public class AvEngineSessionTest {

    @Test
    public void copyOutWithAnEmptyTargetGoesToTheDefaultPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String socket = context.getFilesDir().getPath() + "/engine";
        ScanEngineStandIn.listen(socket);
        AvEngineSession session = AvEngineSession.open(new LocalSocketChannelFactory(), context.getFilesDir().getPath(), id -> socket);

        assertEquals(0, session.copyOut("restored.apk", ""));   // 28 would mean "no space"
    }
}
