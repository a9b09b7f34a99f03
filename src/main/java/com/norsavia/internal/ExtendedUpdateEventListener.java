package com.norsavia.internal;

import com.norsavia.updater.UpdateEventListener;

/**
 * An update listener that is also told about each downloaded file and each applied component.
 */
public interface ExtendedUpdateEventListener extends UpdateEventListener {

    void onFileDownloaded(UpdaterFileInfo fileInfo, int result);

    void onComponentApplied(String[] componentNames, int result);
}
