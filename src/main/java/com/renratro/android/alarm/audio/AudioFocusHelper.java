package com.renratro.android.alarm.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Backward-compatible audio focus helper.
 */
public class AudioFocusHelper {
	/**
	 * Shared by request and abandon. abandonAudioFocus matches the listener that was registered,
	 * so both calls must pass the same object.
	 */
	public static AudioManager.OnAudioFocusChangeListener focusListener = null;
	
	/**
	 * The listener captures only the player from the first call. Later calls reuse it and ignore
	 * their argument until abandonFocus() clears it.
	 */
	public static AudioManager.OnAudioFocusChangeListener getFocusListener(final MediaPlayer mediaPlayer) {
		if (focusListener == null) {
			focusListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					// Only a ducking loss is handled
					switch(focusChange) {
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						// Set to full volume
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.setVolume(100, 100);
						}
						break;
					}
				}
			};
		}
		
		return focusListener;
	}
	
	/**
	 * Request audio focus, which will mute currently playing streams.
	 */
	public static boolean requestFocus(AudioManager audioManager, MediaPlayer mediaPlayer) {
		// Transient gain asks other audio to pause or duck for a while rather than stop for good.
		return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
			audioManager.requestAudioFocus(getFocusListener(mediaPlayer),
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
	}
	
	/**
	 * Undo setting audio focus and unmute the audio.
	 */
	public static boolean abandonFocus(AudioManager audioManager, MediaPlayer mediaPlayer) {
		boolean result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
			audioManager.abandonAudioFocus(getFocusListener(mediaPlayer)));
		// Cleared so the next request builds a listener for the new player.
		focusListener = null;
		return result;
	}
}
