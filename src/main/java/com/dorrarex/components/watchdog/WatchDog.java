package com.dorrarex.components.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;

import com.norsavia.core.FileIoUtils;
import com.norsavia.core.WatchDogTask;

import java.io.File;
import java.io.IOException;

/**
 * One process-wide instance. It listens for actionName and runs a helper binary, passing it the
 * socket path, the action, the tag and the SDK level.
 */
public final class WatchDog extends BroadcastReceiver implements Runnable {

    private static int seed = 55;
    private static final byte[] encodedData = new byte[]{24, -42, 67, -85, -2, -6, 22, -18, -4, 18, -6, -3, -54, 70, -3, 28, 9, 4, -6, 0, -67, 85, -4, -78, 68, 13, 2, 10, -88, 80, 4, -81, 77, -10, 21, -6, -10, 6, -71, 70, 20, -18, -1, 19, 0, -18, 2, 11, -6, 31, 14, -70, 78, -83, 68, 16, -12, -3, 20, -14, -68, 71, 4, 4, -6, -68, 74, 6, -77, 68, 19, -1, 2, -4, -1, -76, 69, 6, 10, -12, -1, 18, -4, 4, 8, 73, -18, -2, -6, 22, -18, -53, 70, -3, 6, 6, 3, -10, -67, 24, 1, -1, -20, 31, 14, -70, 78, -83, 71, 4, 6, -9, -67, 88, -21, 20, -16, 6, -3, 12, -7, -70, 70, 20, -18, -1, 19, 0, -18, 2, 11, -6};

    private static volatile WatchDog instance;

    public static String helperFileName;

    private final Context context;
    private final String directory;
    private final String socketPath;
    private final String actionName;
    private final String tag;
    private volatile boolean stopped = false;
    private volatile Process process;
    private volatile LocalSocket socket;

    static {
        // The helper file name depends on the SDK level and is fixed when the class loads.
        if (Build.VERSION.SDK_INT >= 16) {
            helperFileName = decodeString(encodedData[16], encodedData[42], encodedData[19]);
        } else {
            helperFileName = decodeString(seed & 13, 82, encodedData[19]);
        }
    }

    private WatchDog(Context context,
                     String directory,
                     String actionName,
                     String tag) {
        this.context = context;
        this.actionName = actionName;
        this.tag = tag;

        // The socket path sits under the files directory, which getHelperPath creates if it is
        // missing.
        this.socketPath = this.context.getFilesDir().getAbsolutePath() + decodeString(encodedData[19], encodedData[29], 61);

        this.directory = directory;
    }

    /**
     * Blocks until the helper writes a byte or closes the socket. The socket is always closed and
     * cleared afterwards. IOException is printed, not rethrown, and nothing happens after stop().
     */
    public void connectSocket() {
        if (stopped) return;
        try {
            socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
            socket.getInputStream().read();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
                //ignore exceptions
            }
            socket = null;
        }
    }

    /**
     * Runs a preparing command on the helper and waits for it, then starts the helper. On any
     * failure, which includes a missing module, the module is copied into the app's private
     * directory and launched from there. If that also fails, a RuntimeException is thrown.
     */
    private void launchHelper() {
        try {
            String binaryPath = getHelperPath();
            Runtime.getRuntime().exec(decodeString(-encodedData[120], encodedData[113] + 1, encodedData[16]) + binaryPath).waitFor();
            // Kept so stop() can destroy the helper process.
            process = Runtime.getRuntime().exec(buildCommand(binaryPath));

        } catch (Exception e) {
            File module = new File(directory, helperFileName);

            File localBinary = context.getDir("", Context.MODE_PRIVATE);
            localBinary = new File(localBinary, helperFileName);
            try {
                if (localBinary.exists() || localBinary.createNewFile()) {
                    FileIoUtils.copyFile(module, localBinary);

                    String binaryPath = localBinary.getAbsolutePath();
                    Runtime.getRuntime().exec(decodeString(-encodedData[120], encodedData[113] + 1, encodedData[16]) + binaryPath).waitFor();
                    process = Runtime.getRuntime().exec(buildCommand(binaryPath));
                    return;
                }
            } catch (Exception ex) {
                throw new RuntimeException(decodeString(seed & 232, encodedData[27], seed & 238), ex);
            }
            // Reached when the private copy can neither be found nor created.
            throw new RuntimeException(decodeString(seed & 234, 44, 41));
        }
    }

    private void stop() {
        // The flag is set first so registerReceiver and onReceive do not start the helper again.
        stopped = true;
        if (process != null) {
            process.destroy();
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int start, int indexDivider, int encodedDataStart) {
        byte[] data = encodedData;
        // The length is start + 3. Reading begins at encodedData[indexDivider + 5], and the result
        // is interned.
        int value = 108 - encodedDataStart;
        int index = indexDivider + 4;
        int length = start + 3;
        byte[] token1 = new byte[length];
        int last = length - 1;
        int tokenIndex;
        if (data == null) {
            tokenIndex = 0;
            value = index + value - 1;
        } else {
            tokenIndex = 0;
        }
        while (true) {
            token1[tokenIndex] = (byte) value;
            index++;
            if (tokenIndex == last) {
                return new String(token1, 0).intern();
            }
            tokenIndex++;
            value = data[index] + value - 1;
        }
    }

    private String getHelperPath() {
        File helperModule = new File(directory, helperFileName);

        if (!helperModule.exists()) {
            throw new RuntimeException(decodeString(seed >>> 1, 98, 41));
        }

        File filesDir = context.getFilesDir();
        if (!filesDir.exists()) {
            // The return value of mkdir() is ignored.
            filesDir.mkdir();
        }

        return helperModule.getAbsolutePath();
    }

    private String buildCommand(String binaryPatch) {
        // Runtime.exec(String) splits the command on whitespace, so none of these parts may
        // contain spaces.
        return new StringBuilder(binaryPatch)
                .append(' ')
                .append(socketPath)
                .append(' ')
                .append(actionName)
                .append(' ')
                .append(tag)
                .append(' ')
                .append(Build.VERSION.SDK_INT)
                .toString();
    }

    //region [ Public methods ]

    /**
     * Starts watchdog.
     *
     * @param context  - The context of application. The context must be valid during
     *                 all life of application process. Saved by static reference.
     * @param dirPath  - Path to folder with the helper module.
     * @param intent   - Name of action to subscribe the watchdog for start.
     * @param tag      - Tag passed to the helper module.
     */
    public static void start(Context context, String dirPath, String intent, String tag) {
        // Does nothing on SDK 20 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) return;

        // Double-checked locking on the volatile instance. While an instance exists, later calls
        // are ignored along with their arguments. The context is held by a static reference until
        // stopInstance.
        if (instance == null) {
            synchronized (WatchDog.class) {
                if (instance == null) {
                    instance = new WatchDog(context, dirPath, intent, tag);
                    new Thread(instance).start();
                }
            }
        }
    }

    /**
     * Stops watchdog
     */
    public static void stopInstance() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    /**
     * Registers the receiver of the given watchdog and launches its helper.
     */
    public static void startWatchDog(WatchDog watchDog) {
        watchDog.registerReceiver();
    }

    /**
     * Connects the given watchdog to the helper socket and blocks until it is closed or a byte is read.
     */
    public static void connectToHelper(WatchDog watchDog) {
        watchDog.connectSocket();
    }
    //endregion

    @Override
    public void run() {
        // Runs on its own thread because launchHelper waits for a child process.
        registerReceiver();
    }

    public void registerReceiver() {
        if (stopped) return;

        // Registered before the helper starts so that a broadcast sent right after launch is
        // caught.
        context.registerReceiver(this, new IntentFilter(actionName));

        launchHelper();
    }

    //region [ BroadcastReceiver member overrides ]
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast unregisters the receiver, so it must be registered again through
        // startWatchDog before the next one arrives.
        this.context.unregisterReceiver(this);
        if (!stopped) {
            new Thread(new WatchDogTask(this)).start();
        }
    }
    //endregion
}
