package com.norsavia.accessibility;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * State and settings of the SDK's accessibility service.
 */
@PublicAPI
public interface Accessibility {

    boolean isSettingsOn();

    void openSettings() throws OpenAccessibilitySettingsException;

    void setStateListener(AccessibilityStateListener listener);
}
