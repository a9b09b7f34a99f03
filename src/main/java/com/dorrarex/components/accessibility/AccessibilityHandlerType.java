package com.dorrarex.components.accessibility;

/**
 * The SDK parts that receive accessibility events.
 */
public enum AccessibilityHandlerType {
    App_Control,
    Package_Utils,
    Task_Reputation
}
