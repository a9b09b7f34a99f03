package com.norsavia.appcontrol;

import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * Blocks or allows applications as they come to the foreground, by white and black lists.
 */
@PublicAPI
public interface AppControl {

    void start();

    boolean isStarted();

    void stop();

    AppControlList getWhiteList();

    AppControlList getBlackList();

    void saveChanges() throws IOException;

    void setListener(AppControlListener listener);

    void setBlockingIntent(Intent blockingIntent);

    void setMode(AppControlMode mode);

    AppControlMode getMode();
}
