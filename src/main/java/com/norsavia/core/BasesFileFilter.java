/*
 * Accepts a name only when it is non-empty and equals one of DatedFileRecord's two record names;
 * the directory argument plays no part.
 */
package com.norsavia.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class BasesFileFilter implements FilenameFilter {
    final BasesInstaller installer;

    BasesFileFilter(BasesInstaller installer) {
        this.installer = installer;
    }

    @Override
    public boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name) && (name.equals(DatedFileRecord.getDefaultName()) || name.equals(DatedFileRecord.getBaseName()));
    }
}
