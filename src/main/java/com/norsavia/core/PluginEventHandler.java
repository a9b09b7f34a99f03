package com.norsavia.core;

import com.norsavia.plugins.SdkPlugin;
import com.norsavia.plugins.SdkPluginEventListener;
import com.norsavia.plugins.impl.PluginManagerImpl;

public class PluginEventHandler implements SdkPluginEventListener {

    final PluginManagerImpl manager;

    public PluginEventHandler(PluginManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(SdkPlugin plugin, int eventType, Object arg) {
        // Plugins are matched by their runtime class name. Events for unknown plugins, and
        // unlisted event codes, are ignored. The loaded flag is set before the native start and
        // cleared before the native stop.
        switch(eventType) {
            case 2: {
                final String className = plugin.getClass().getName();
                final PluginRecord record = PluginManagerImpl.findPluginInfoFor(manager, className);
                if (record != null) {
                    record.setLoaded(true);
                    PluginManagerImpl.runPluginNative(manager, className);
                }
            }
            break;
            case 3: {
                final String className = plugin.getClass().getName();
                final PluginRecord record = PluginManagerImpl.findPluginInfoFor(manager, className);
                if (record != null) {
                    record.setLoaded(false);
                    PluginManagerImpl.stopPluginNative(manager, className);
                }
            }
            break;
            case 0: {
                // A null argument logs nothing.
                if (arg != null) {
                    LogUtil.logDebug(arg.toString());
                }
            }
            break;
        }
    }
}
