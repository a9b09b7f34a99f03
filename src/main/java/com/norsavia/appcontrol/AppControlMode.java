package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Which lists App Control applies.
 */
@PublicAPI
public enum AppControlMode {
    BlackList,
    WhiteList,
    BothLists
}
