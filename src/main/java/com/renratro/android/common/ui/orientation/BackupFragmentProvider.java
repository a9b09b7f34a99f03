package com.renratro.android.common.ui.orientation;

import com.renratro.android.common.ui.fragment.BackupFragment;
import com.renratro.android.common.ui.fragment.BaseFragment;

/**
 * Single place that names the fragment class used for backup.
 */
public class BackupFragmentProvider {

    /**
     * Return the fragment to use for a backup.
     *
     * @return the fragment class
     */
    public static Class<? extends BaseFragment> getBackupFragmentClass() {
        return BackupFragment.class;
    }
}
