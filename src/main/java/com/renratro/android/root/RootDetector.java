/*
 * Judges whether the device looks rooted by running eleven separate checks and answering true if
 * any one of them matches. The checks cover build tags, known superuser apps and su binary
 * locations, and shell output from which, ps, mount and getprop run through Shell. One more scans
 * the current stack for xposed frames. Every check runs on each call, and each result passes
 * through logResult, which logs only when the static debug flag is set.
 */
package com.renratro.android.root;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.util.util.PackageUtil;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RootDetector {

    private static Logger logger = LoggerFactory.a(RootDetector.class);
    /**
     * Fixed at false, which turns off the per-test logging, the command timing log and the ROM
     * name lookup.
     */
    private static boolean debug = false;

    private RootDetector() {
    }

    public static boolean isRooted(Context context) {
        // The private constructor means instances exist only inside this method, to run the
        // checks.
        RootDetector rootDetector = new RootDetector();

        boolean testKeysResult = rootDetector.hasTestKeys();
        boolean superuserApkResult = rootDetector.hasSuperuserApk();
        boolean suCommandResult = rootDetector.hasSuCommand();
        boolean suPackageResult = rootDetector.hasSuperuserPackage(context);
        boolean manualSuResult = rootDetector.hasManualSuBinary();
        boolean xposedModuleResult = rootDetector.hasXposedModule();
        boolean adbRunningAsRootResult = rootDetector.hasAdbRunningAsRoot();
        boolean systemWritableResult = rootDetector.isSystemWritable();
        boolean rootfsWritableResult = rootDetector.isRootfsWritable();
        boolean secureOffResult = rootDetector.isSecureOff();
        boolean isDebuggableResult = rootDetector.isDebuggable();

        // Every result is stored before the OR, so all checks run and log even after one has
        // matched; a short-circuit chain would stop at the first match.
        boolean isRooted = testKeysResult || superuserApkResult || suCommandResult || suPackageResult || manualSuResult || xposedModuleResult ||
                adbRunningAsRootResult || systemWritableResult || rootfsWritableResult || secureOffResult || isDebuggableResult;

        if (isRooted && debug) {
            String romName = rootDetector.getRomName(context.getResources());
            logger.a(String.format("Current rom: %s", romName));
        }

        return isRooted;
    }

    private boolean hasTestKeys() {
        // Build.TAGS can be null, hence the guard.
        boolean result = Build.TAGS != null && Build.TAGS.contains("test-keys");
        return logResult("test-keys", result);
    }

    private boolean hasSuperuserApk() {
        boolean result = false;
        // An exception from the file check, such as a SecurityException, leaves the result false.
        try {
            result = logResult("Superuser apk", new File("/system/app/Superuser.apk").exists());
        } catch (Exception ignored) {
        }
        return result;
    }

    private boolean hasSuCommand() {
        CommandResult result = Shell.execute("which su");
        boolean found = result.isSuccess();
        if (debug) {
            // Newlines are removed so the command output fits on a single log line.
            logger.a(String.format("Command returned {%s} in %d nanoseconds", result.getOutput().replace("\n", ""), result.getElapsedNanos()));
        }
        return logResult("which su binary", found);
    }

    private boolean hasSuperuserPackage(Context context) {
        // Any one installed package name is enough; PackageUtil checks them in the order listed.
        boolean result = hasAnyPackage(context, "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su", "om.noshufou.android.su.elite",
                "david.lahuta.superuser.free.pro");
        return logResult("Superuser packages", result);
    }

    private boolean hasManualSuBinary() {
        boolean result = false;
        try {
            result = logResult("manual su binary", hasSuFileIn("/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
                    "/xbin/", "/bin/", "/data/local/", "/system/sbin/"));
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns at the first directory that holds an entry named su; for example "/system/xbin/" is
     * checked as /system/xbin/su.
     */
    private boolean hasSuFileIn(String... paths) {
        for (String path : paths) {
            if (new File(path, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasXposedModule() {
        try {
            // Throwing and catching captures the current call chain. A frame whose text contains
            // "xposed" means an xposed class sits on the path to this call.
            throw new Exception("Looking for XposedFrameworks Module");
        } catch (Exception e) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.toString().contains("xposed")) {
                    return logResult("Xposed mod", true);
                }
            }
        }
        return logResult("Xposed mod", false);
    }

    private boolean hasAdbRunningAsRoot() {
        // Matches if the grep output contains "root" anywhere, such as a ps row for adb owned by
        // root. Empty output, which is what a failed start yields, gives false.
        CommandResult result = Shell.execute("ps | grep \"adb\"");
        String resultText = result.getOutput();
        return logResult("Adb running as root", resultText.contains("root"));
    }

    private boolean isSystemWritable() {
        // Looks for the "rw," mount option in the mount lines that mention /system.
        CommandResult result = Shell.execute("mount | grep \"/system\"");
        String resultText = result.getOutput();
        return logResult("System mounted as RW", resultText.contains("rw,"));
    }

    private boolean isRootfsWritable() {
        CommandResult result = Shell.execute("mount | grep rootfs");
        String resultText = result.getOutput();
        return logResult("System mounted as RW", resultText.contains("rw,"));
    }

    private boolean isSecureOff() {
        // Matches when the printed property text contains a 0, as with an output of 0 followed by
        // a newline.
        CommandResult result = Shell.execute("getprop ro.secure");
        String resultText = result.getOutput();
        return logResult("ro.secure off", resultText.contains("0"));
    }

    private boolean isDebuggable() {
        CommandResult result = Shell.execute("getprop ro.debuggable");
        String resultText = result.getOutput();
        return logResult("ro.debuggable on", resultText.contains("1"));
    }

    private boolean hasAnyPackage(Context context, String... packages) {
        for (String packageName : packages) {
            if (PackageUtil.isPackageInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    private String getRomName(Resources resources) {
        String romName = null;
        // The first matching Build.DISPLAY prefix picks a localized ROM name from resources.
        if (Build.DISPLAY.startsWith("cm_") || Build.DISPLAY.startsWith("Cyanogenmod")) {
            romName = resources.getString(CommonResourceIds.string.cm_rom_name);
        } else if (Build.DISPLAY.startsWith("aokp_")) {
            romName = resources.getString(CommonResourceIds.string.aokp_rom_name);
        } else if (Build.DISPLAY.startsWith("pa_")) {
            romName = resources.getString(CommonResourceIds.string.pa_rom_name);
        } else if (Build.DISPLAY.startsWith("carbon_")) {
            romName = resources.getString(CommonResourceIds.string.carbon_rom_name);
        } else if (Build.DISPLAY.startsWith("MIUI")) {
            romName = resources.getString(CommonResourceIds.string.miui_rom_name);
        } else if (Build.DISPLAY.startsWith("pac")) {
            romName = resources.getString(CommonResourceIds.string.pac_rom_name);
        } else if (Build.DISPLAY.startsWith("liquid")) {
            romName = resources.getString(CommonResourceIds.string.liquid_rom_name);
        }
        // Unrecognized prefixes fall back to the raw Build.DISPLAY text.
        if (romName == null) {
            romName = Build.DISPLAY;
        }
        return romName;
    }

    /**
     * Returns the result unchanged, so each check can wrap its final expression in this call.
     */
    private boolean logResult(String testName, boolean result) {
        if (debug) {
            logger.a(String.format("TEST: %s %s", result ? "Root" : "Not Root", testName));
        }
        return result;
    }
}
