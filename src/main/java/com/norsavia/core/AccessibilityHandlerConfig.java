/*
 * Holds one accessibility handler type, its listener and a list of package names, all set once in
 * the constructor and read back through getters. No setters exist, and the list is kept as the
 * passed reference, so its supplier can still change its contents.
 */
package com.norsavia.core;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

import java.util.List;

final class AccessibilityHandlerConfig
{
    private List<String> packages;
    private AccessibilityListener settings;
    private AccessibilityHandlerType handlerType;

    AccessibilityHandlerConfig(AccessibilityHandlerType handlerType, AccessibilityListener accessibilityHandler, List<String> packageName)
    {
        this.settings = accessibilityHandler;
        this.packages = packageName;
        this.handlerType = handlerType;
    }

    public List<String> getPackages()
    {
        return packages;
    }

    public AccessibilityListener getSettings()
    {
        return settings;
    }

    public AccessibilityHandlerType getHandlerType()
    {
        return handlerType;
    }


}
