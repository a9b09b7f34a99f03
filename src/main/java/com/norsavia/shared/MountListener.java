package com.norsavia.shared;

import android.content.Intent;

/**
 * Told when external storage is mounted or unmounted.
 */
public interface MountListener {

    void mediaChanged(boolean mounted, Intent intent);
}
