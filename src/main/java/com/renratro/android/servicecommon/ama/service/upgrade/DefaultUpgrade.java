package com.renratro.android.servicecommon.ama.service.upgrade;

import android.content.Context;

import com.renratro.android.servicecommon.ama.service.models.UpgradeParameters;
import com.renratro.android.servicecommon.ama.service.models.UpgradeResult;

/**
 * No-op upgrade: never applicable, its result is null and its name is empty.
 */
public class DefaultUpgrade implements Upgrade {
    @Override
    public boolean isApplicable(Context context) {
        return false;
    }

    @Override
    public UpgradeResult upgrade(Context context, UpgradeParameters parameters) {
        return null;
    }

    @Override
    public String getName() {
        return "";
    }
}
