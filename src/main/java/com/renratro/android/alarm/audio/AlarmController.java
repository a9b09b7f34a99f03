package com.renratro.android.alarm.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.renratro.android.common.application.BaseApplication;

/**
 * Singleton that plays the alarm sound and mutes other audio.
 */
public class AlarmController {
	/**
	 * Created lazily by getInstance() and bound to the application context, so it outlives any
	 * single activity.
	 */
	private static AlarmController instance;
	
	// Time in millis when playing started, -1 when not playing
	private long playStartTime = -1;
	
	private MediaPlayer mediaPlayer;
	private Context context;
	
	// Copies of audio settings before they are changed
	private int savedStreamVolume = -1;
	/**
	 * -1 means nothing is saved. restoreAudio() skips a field holding -1 and resets each field
	 * after restoring it, so a second restore changes nothing.
	 */
	private int savedRingerMode = -1;
	
	private AlarmController() {
		context = BaseApplication.getInstance();
	}
	
	public static AlarmController getInstance() {
		if (instance == null) {
			synchronized (AlarmController.class) {
				if (instance == null) {
					instance = new AlarmController();
				}
			}
		}
		
		return instance;
	}
	
    /**
     * Start the alarm and mute other audio.
     * Calling this method more than once has no effect.
     * 
     * @param resId alarm sound file.
     */
    public synchronized void start(int resId) {
        // playStartTime doubles as the playing flag. A second start() while sounding neither
        // restarts the sound nor saves the settings again, which would replace the originals with
        // the raised values.
        if (playStartTime == -1) {
        	mediaPlayer = createPlayer(resId);
        	if (mediaPlayer == null) {
        		// SoundAlarmActivity catches this and reports the failure to the server.
        		throw new RuntimeException("Failed to create media player ");
        	}
        	
        	mediaPlayer.start();
        }
    }
    
    private MediaPlayer createPlayer(int resId) {
    	if (mediaPlayer != null && mediaPlayer.isPlaying()) {
    		stop();
    	}
    	
    	muteAudio();
    	
        playStartTime = System.currentTimeMillis();
    	mediaPlayer = MediaPlayer.create(context, resId);
    	if (mediaPlayer == null) {
    		// Nothing plays: the start time and the raised audio are put back before start() fails.
    		stop();
    		return null;
    	}
        mediaPlayer.setVolume(1.0f, 1.0f);
        // Loops until stop(). Only the SoundAlarmActivity timeout or the user bounds how long it
        // plays.
        mediaPlayer.setLooping(true);
        
        return mediaPlayer;
    }

    /**
     * Stop the alarm and restore the previous audio settings.
     * Calling this method more than once has no effect.
     */
    public synchronized void stop() {
        if (playStartTime != -1) {
            // Cleared first, so a repeated call returns at once.
            playStartTime = -1;

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // Settings are put back only after the player is released, so the raised volume lasts
            // exactly as long as the sound.
            restoreAudio();
        }
    }
    
    /**
     * @return time in millis when {@link #start(int)} was called, -1 if we are not playing
     */
    public synchronized long getStartTime() {
        return playStartTime;
    }

    // ---------
    // Audio
    // ---------
    
    /**
     * Mute all audio except for the alarm.
     */
    private boolean muteAudio() {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        boolean requestedOK = false;
        
        // Try to directly request audio focus (API level 8+), which will cause
        // other audio sources to pause or reduce their volume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            requestedOK = AudioFocusHelper.requestFocus(audioManager, mediaPlayer);
        }

        // Save the current settings so that restoreAudio() can put them back
        savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedRingerMode = audioManager.getRingerMode();
        // Raise the music stream to its maximum and switch the ringer to normal
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        
        return requestedOK;
    }
    
    /**
     * Restore audio settings saved by {@link #muteAudio()}
     * calls abandonAudioFocus if sdk >= 8
     */
    private boolean restoreAudio() {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        boolean requestedOK = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Focus is given up before the volume and ringer mode are restored.
            requestedOK = AudioFocusHelper.abandonFocus(audioManager, mediaPlayer);
        }

        if (savedStreamVolume != -1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0);
            savedStreamVolume = -1;
        }
        if (savedRingerMode != -1) {
            audioManager.setRingerMode(savedRingerMode);
            savedRingerMode = -1;
        }
        
        return requestedOK;
    }


}
