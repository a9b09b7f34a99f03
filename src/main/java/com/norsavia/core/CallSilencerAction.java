package com.norsavia.core;

import android.content.Context;
import android.media.AudioManager;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * A call the call filter sees. Mode 0 is a ringing call, 3 one found in the call log; blocking a
 * ringing call silences the ringer until the call state changes.
 */
public class CallSilencerAction extends BaseCallFilterEvent {
    public int mode;
    public int callType;
    public long callId;
    public boolean muteRinger;
    private int savedRingerMode = -1;

    public CallSilencerAction(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    @Override
    public void handle(boolean isEnable) {
        markProcessed();
        enabled = isEnable;
        if (isEnable && muteRinger) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            savedRingerMode = audio.getRingerMode();
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    public void restoreRingerMode() {
        if (savedRingerMode != -1) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audio.setRingerMode(savedRingerMode);
            savedRingerMode = -1;
        }
    }
}
