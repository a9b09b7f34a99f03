package com.renratro.android.servicecommon.ama.service.upgrade;

import android.content.Context;

/**
 * Supplies the display label for an upgrade, resolved against a context.
 */
public interface UpgradeLabelProvider {
    String getLabel(Context context);
}
