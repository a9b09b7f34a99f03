package com.renratro.android.servicecommon.ama.service.upgrade;

import android.content.Context;

/**
 * No-op provider: the label is always null, so callers must handle a missing label.
 */
public class DefaultLabelProvider implements UpgradeLabelProvider {
    @Override
    public String getLabel(Context context) {
        return null;
    }
}
