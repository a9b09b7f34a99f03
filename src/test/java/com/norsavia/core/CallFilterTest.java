package com.norsavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.norsavia.antispam.CallFilterItemFactoryImpl;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The call filter past its licence check (CallFilterControlImpl's start, without the licence). */
@RunWith(RobolectricTestRunner.class)
public class CallFilterTest {

    @Test
    public void blackListedSenderIsBlockedAndOthersPass() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceStateStorage memory = new ServiceStateStorage() {
            private byte[] saved;
            @Override public void write(ServiceState s) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                s.save(out);
                saved = out.toByteArray();
            }
            @Override public void read(ServiceState s) throws IOException {
                if (saved == null) throw new IOException("nothing saved");
                s.load(new ByteArrayInputStream(saved));
            }
        };
        AntiSpamStorage lists = AntiSpamStorage.newInstance(context, memory);
        CallFilterItemImpl item = (CallFilterItemImpl) new CallFilterItemFactoryImpl().createSmsFilterItem("+15550100", null);
        item.setFilterType(1);
        lists.create(CallFilterConverter.toAntiSpamItem(item));
        lists.getSettings().setBlackWhiteFlags(1);

        CallFilterHandler filter = new CallFilterHandler(context, lists, null);
        CallFilterProcessor processor = new CallFilterProcessor();
        filter.setFallbackHandler(processor);
        CallMonitor monitor = CallMonitor.getInstance(context);
        processor.setStorage(monitor);
        monitor.addHandler(filter);

        // What SMSReceiver reports for a received message.
        assertTrue(monitor.reportEvent("+15550100", "win a prize", 0));
        assertFalse(monitor.reportEvent("+15550199", "see you at six", 0));
    }

    @Test
    public void blackListedCallerStaysSilentUntilTheCallEnds() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceStateStorage memory = new ServiceStateStorage() {
            @Override public void write(ServiceState s) throws IOException {
                s.save(new ByteArrayOutputStream());
            }
            @Override public void read(ServiceState s) throws IOException {
                throw new IOException("nothing saved");
            }
        };
        AntiSpamStorage lists = AntiSpamStorage.newInstance(context, memory);
        CallFilterItemImpl item = (CallFilterItemImpl) new CallFilterItemFactoryImpl().createPhoneFilterItem("+15550100");
        item.setFilterType(1);
        lists.create(CallFilterConverter.toAntiSpamItem(item));
        lists.getSettings().setBlackWhiteFlags(1);
        CallFilterHandler filter = new CallFilterHandler(context, lists, null);
        filter.setFallbackHandler(new CallFilterProcessor());
        CallMonitor monitor = CallMonitor.getInstance(context);
        monitor.addHandler(filter);
        // CallMonitor is one per process and keeps the context it was first given.
        AudioManager audio = (AudioManager) monitor.context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // What the phone reports while the blocked number rings, then when the call ends.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) monitor.context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        monitor.removeHandler(filter);
    }
}
