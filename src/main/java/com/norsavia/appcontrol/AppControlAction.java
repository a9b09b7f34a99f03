package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * What App Control does with an application that comes to the foreground.
 */
@PublicAPI
public enum AppControlAction {
    Default,
    Allow,
    Block
}
