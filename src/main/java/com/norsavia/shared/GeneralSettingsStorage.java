package com.norsavia.shared;

import android.content.Context;

import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.Serializable;

/**
 * Base of the settings a feature keeps through the host's ServiceStateStorage (see
 * GeneralSettingsHolder). init gives a restored object its context and storage again.
 */
public abstract class GeneralSettingsStorage implements Serializable {

    private static final long serialVersionUID = 1L;

    protected GeneralSettingsStorage(Context context, ServiceStateStorage storage) {
        init(context, storage);
    }

    public abstract void init(Context context, ServiceStateStorage storage);
}
