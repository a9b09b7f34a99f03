package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Decides, with App Control, what happens when the foreground application changes.
 */
@PublicAPI
public interface AppControlListener {

    AppControlAction onAppOpened(String previousPackage, String packageName);

    AppControlAction onAbsentInBothLists(String previousPackage, String packageName);

    AppControlAction onBlock(String previousPackage, String packageName);
}
