/*
 * Holds the persisted app-control settings, the black list, the white list and the mode, which are
 * loaded or created through the general settings holder and saved back as one object. init fills
 * in defaults for anything missing, so callers always get non-null lists and a mode. The lists are
 * handed out live, so edits made elsewhere are what save writes.
 */
package com.norsavia.appcontrol.impl;

import android.content.Context;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.core.GeneralSettingsHolder;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppControlStorage extends GeneralSettingsStorage {

    private static final long serialVersionUID = 1L;

    private List<AppControlItem> mBlackList;
    private List<AppControlItem> mWhiteList;
    private AppControlMode mMode;
    /**
     * This field is transient, so it is not part of what save writes; init sets it again each time
     * it runs.
     */
    private transient ServiceStateStorage serviceStorage;

    public AppControlStorage(Context context, ServiceStateStorage serviceStorage) {
        super(context, serviceStorage);
    }

    @Override
    public void init(Context context, ServiceStateStorage serviceStorage) {
        if (mBlackList == null) {
            mBlackList = new ArrayList<>();
        }

        if (mWhiteList == null) {
            mWhiteList = new ArrayList<>();
        }

        if (mMode == null) {
            // Settings with no stored mode start in BlackList mode, where every unlisted app is
            // allowed.
            mMode = AppControlMode.BlackList;
        }

        this.serviceStorage = serviceStorage;
    }

    public List<AppControlItem> getBlackList() {
        // Returns the live list rather than a copy; AppControlImpl wraps this same list and edits
        // it.
        return mBlackList;
    }

    public AppControlMode getMode() {
        return mMode;
    }

    public List<AppControlItem> getWhiteList() {
        return mWhiteList;
    }

    /**
     * synchronized so that two concurrent save calls on one instance never write at the same time.
     */
    public synchronized void save() throws IOException {
        new GeneralSettingsHolder<>(serviceStorage).saveSettings(this);
    }

    public void setMode(AppControlMode mode) {
        mMode = mode;
    }

    public static final AppControlStorage newInstance(Context context, ServiceStateStorage serviceStorage) {
        return createInstance(context, serviceStorage);
    }

    private static final AppControlStorage createInstance(Context context, ServiceStateStorage serviceStorage) {
        return new GeneralSettingsHolder<AppControlStorage>(serviceStorage).loadOrCreate(context, AppControlStorage.class);
    }
}
