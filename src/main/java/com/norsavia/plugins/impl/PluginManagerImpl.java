/*
 * Keeps one process-wide plugin manager that finds plugin records with PluginLoader under a
 * directory inside the bases path. It loads each plugin's dex file through its own DexClassLoader,
 * creates the classes that implement SdkPlugin, and calls load on each with the shared data
 * provider and event handler. initialize must run before any lookup, getPlugins or runPlugins call
 * returns data; before that they give null or empty results. getPlugins exposes only the record
 * whose class name matches a built string, wrapped as KfpStatisticPluginImpl. Static helpers
 * forward run and stop notifications to native code.
 */
package com.norsavia.plugins.impl;

import com.norsavia.NorsaVia;
import com.norsavia.core.LogUtil;
import com.norsavia.core.PluginDataProvider;
import com.norsavia.core.PluginEventHandler;
import com.norsavia.core.PluginLoader;
import com.norsavia.core.PluginRecord;
import com.norsavia.core.SdkContext;
import com.norsavia.plugins.Plugin;
import com.norsavia.plugins.PluginManager;
import com.norsavia.plugins.SdkPlugin;
import com.norsavia.plugins.SdkPluginEventListener;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PluginManagerImpl implements PluginManager {
    /**
     * Volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * manager.
     */
    private static volatile PluginManagerImpl instance;
    private static final byte[] encodedBytes = {18, 117, -104, -27, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 68, -2, 11, -12, 4, 7, 7, -67, 63, -3, 12, -64, 31, 29, 12, -30, 30, 11, -12, 4, 7, 68, 4, -1, 3, -9, 15, 4, -9, -2, 16, -9, 3, 21, -2, 11, -12, 4, 7, 7, 3, 6, -2, 11, -12, 4, 7, 7, 62, -7, 19, 32, 9, -87, 86, -3, -77, 78, 5, -12, 5, -66, 82, -2, 11, -12, 4, 7, 7, -81, 75, 7, -76, 85, -12, 0, 14, 1, -8, -66, 86, -9, 6, -6};
    /**
     * Feeds decryptString arguments: seed & 127 is 46 and seed >>> 2 is 43.
     */
    private static int seed = 174;
    private static final String className = PluginManagerImpl.class.getSimpleName();
    /**
     * Null until initialize builds it; a non-null value also makes a second initialize call fail.
     */
    private List<SdkPlugin> plugins;
    private Map<String, PluginRecord> pluginInfos;
    /**
     * One handler, created with this manager, is shared by every plugin in load.
     */
    private SdkPluginEventListener listener = new PluginEventHandler(this);
    private final File basesDir;
    private final PluginDataProvider context;
    private String componentName;

    private PluginManagerImpl() {
        byte b = encodedBytes[5];
        // encodedBytes[5] is 0, so the call is decryptString(0, 28, 46): start value 112, length
        // 7, first table read at index 51.
        this.basesDir = new File(NorsaVia.getPathToBases(), decryptString(b, b | 28, seed & 127));
        this.context = new PluginDataProvider();
        this.componentName = decryptString(encodedBytes[75], 26, 52);
    }

    private native void onRunPlugin(String pluginName);

    private native void onStopPlugin(String pluginName);

    public static void runPluginNative(PluginManagerImpl pluginManagerImpl, String pluginName) {
        pluginManagerImpl.onRunPlugin(pluginName);
    }

    public static PluginRecord findPluginInfoFor(PluginManagerImpl pluginManagerImpl, String className) {
        return pluginManagerImpl.findPluginInfo(className);
    }

    /**
     * Double-checked locking: the volatile field is read once into a local, and again under the
     * class lock before the single construction.
     */
    public static PluginManagerImpl getInstance() {
        PluginManagerImpl pluginManagerImpl = instance;
        if (pluginManagerImpl == null) {
            synchronized (PluginManagerImpl.class) {
                pluginManagerImpl = instance;
                if (pluginManagerImpl == null) {
                    pluginManagerImpl = new PluginManagerImpl();
                    instance = pluginManagerImpl;
                }
            }
        }
        return pluginManagerImpl;
    }

    // Decodes a string from the encoded byte table.
    private static String decryptString(int valueSeed, int lengthSeed, int indexSeed) {
        // Index is pre-incremented before each read, so the first table entry used is indexSeed +
        // 5, and each step adds that entry minus 2 to the running value.
        int index = indexSeed + 4;
        int length = 35 - lengthSeed;
        byte[] source = encodedBytes;
        int value = 112 - valueSeed;
        byte[] result = new byte[length];
        int pos = 0;
        if (source == null) {
            value = (value + index) - 2;
        }
        while (true) {
            int next = pos + 1;
            result[pos] = (byte) value;
            if (next == length) {
                // The result is interned, so repeated calls return the same String instance.
                return new String(result, 0).intern();
            }
            index++;
            value = (value + source[index]) - 2;
            pos = next;
        }
    }

    /**
     * Builds one instance per record in map iteration order. Any exception is logged and that
     * record is skipped, so the list can be shorter than the map.
     */
    private static List<SdkPlugin> createPlugins(Map<String, PluginRecord> map) {
        ArrayList arrayList = new ArrayList();
        for (PluginRecord pluginRecord : map.values()) {
            File dexFile = new File(pluginRecord.getFile(), pluginRecord.getPackageName() + decryptString(-encodedBytes[78], encodedBytes[29], 60));
            File dexOutputDir = new File(pluginRecord.getFile(), decryptString(encodedBytes[94], encodedBytes[29], seed >>> 2));
            if (!dexOutputDir.exists()) {
                dexOutputDir.mkdir();
            }
            // The parent loader is the one that loaded SdkPlugin, so plugin classes share that
            // interface type and the isAssignableFrom check can succeed. The record's directory
            // also serves as the native library path.
            DexClassLoader dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(), dexOutputDir.getAbsolutePath(), pluginRecord.getFile().getAbsolutePath(), SdkPlugin.class.getClassLoader());
            try {
                Class<?> loadClass = dexClassLoader.loadClass(pluginRecord.getPath());
                if (SdkPlugin.class.isAssignableFrom(loadClass)) {
                    // newInstance needs an accessible no-argument constructor; classes that do not
                    // implement SdkPlugin are silently ignored.
                    arrayList.add((SdkPlugin) loadClass.newInstance());
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return arrayList;
    }

    /**
     * Linear scan matching a record's path against a class name. It returns null before
     * initialize, or when the loader returned no map.
     */
    private PluginRecord findPluginInfo(String className) {
        Map<String, PluginRecord> map = this.pluginInfos;
        if (map != null) {
            for (PluginRecord pluginRecord : map.values()) {
                if (pluginRecord.getPath().equals(className)) {
                    return pluginRecord;
                }
            }
            return null;
        }
        return null;
    }

    public static void stopPluginNative(PluginManagerImpl pluginManagerImpl, String pluginName) {
        pluginManagerImpl.onStopPlugin(pluginName);
    }

    /**
     * Only plugins whose record is marked loaded and whose class name matches the built string are
     * exposed; every other plugin is left out. The result is empty before initialize.
     */
    @Override // com.norsavia.plugins.PluginManager
    public List<Plugin> getPlugins() {
        ArrayList arrayList = new ArrayList(1);
        for (SdkPlugin sdkPlugin : getLoadedPlugins()) {
            String name = sdkPlugin.getClass().getName();
            PluginRecord findPluginInfo = findPluginInfo(name);
            if (findPluginInfo != null && findPluginInfo.isLoaded()) {
                KfpStatisticPluginImpl kfpStatisticPluginImpl = null;
                if (decryptString(encodedBytes[4] - 1, encodedBytes[5], encodedBytes[10]).equals(name)) {
                    kfpStatisticPluginImpl = new KfpStatisticPluginImpl(sdkPlugin, findPluginInfo);
                }
                if (kfpStatisticPluginImpl != null) {
                    arrayList.add(kfpStatisticPluginImpl);
                }
            }
        }
        return arrayList;
    }

    /**
     * Calls run on every created plugin in load order, without checking the record's loaded flag.
     */
    public void runPlugins() {
        List<SdkPlugin> loadedPlugins = getLoadedPlugins();
        if (loadedPlugins != null) {
            for (SdkPlugin sdkPlugin : loadedPlugins) {
                sdkPlugin.run();
            }
        }
    }

    public File getPluginDirectory(String className) {
        PluginRecord findPluginInfo = findPluginInfo(className);
        if (findPluginInfo != null) {
            return findPluginInfo.getFile();
        }
        return null;
    }

    /**
     * Fails if plugins already exist. If the loader returns null, plugins stays null and
     * initialize may be called again.
     */
    public void initialize() throws IOException {
        SdkContext sdkContext = SdkContext.getInstance();
        if (this.plugins != null) {
            throw new IllegalStateException(decryptString(encodedBytes[30] - 1, encodedBytes[94], encodedBytes[7]));
        }
        if (!this.basesDir.exists()) {
            // mkdir creates only the last path element, so the bases path itself must already
            // exist.
            this.basesDir.mkdir();
        }
        PluginLoader pluginLoader = new PluginLoader(sdkContext.getContext(), this.basesDir.getAbsolutePath(), this.componentName);
        Map<String, PluginRecord> loadPlugins = pluginLoader.loadPlugins();
        // pluginInfos is set before the plugins are created and loaded, so lookups by class name
        // already work during each plugin's load call.
        this.pluginInfos = loadPlugins;
        if (loadPlugins != null) {
            this.plugins = createPlugins(loadPlugins);
            List<SdkPlugin> list = this.plugins;
            if (list != null) {
                for (SdkPlugin sdkPlugin : list) {
                    sdkPlugin.load(this.context, this.listener);
                }
            }
        }
    }

    /**
     * The same provider instance that every plugin received in load.
     */
    public PluginDataProvider getContext() {
        return this.context;
    }

    public File getPluginDataDir(String className) {
        PluginRecord findPluginInfo = findPluginInfo(className);
        // Only built-in plugins get a data directory; unknown or non-built-in classes yield null.
        if (findPluginInfo == null || !findPluginInfo.isBuiltIn()) {
            return null;
        }
        return new File(findPluginInfo.getFile(), findPluginInfo.getPackageName() + decryptString(-encodedBytes[78], 24, encodedBytes[68] + 1));
    }

    public List<SdkPlugin> getLoadedPlugins() {
        List<SdkPlugin> list = this.plugins;
        // Read-only view of the live list, or an empty list before initialize.
        return list != null ? Collections.unmodifiableList(list) : Collections.emptyList();
    }
}
