/*
 * Handles one emulator callback: it works out the path of the scanned item, then matches the
 * action string against four decoded constants and runs at most one branch. The first branch only
 * submits a raw statistics record. The second also posts the Result state, and the fourth posts
 * Trouble with an error file name. The third reads verdict extras from the intent, reports
 * untrusted threats to the scanner listener while the manager is running, may queue a job and
 * submits an OAS record. All shared state lives in the EmulatorManager, reached through its static
 * accessors, and every exception in the routing is swallowed.
 */
package com.norsavia.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrarex.components.statistics.oas.OasStatisticsSender.OasStatisticsDetectType;
import com.dorrarex.components.statistics.raw.RawStatisticsSender.RawStatisticsRecordType;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

import java.io.File;

public class EmulatorEventHandler implements Runnable {

    /**
     * The manager supplies scan name, input text, context, state, listener and scan flags, and
     * receives state posts, records and jobs. packageName and action pick the app path and the
     * branch, and intent carries the verdict extras.
     */
    final EmulatorManager manager;
    final String packageName;
    final String action;
    final Intent intent;

    public EmulatorEventHandler(EmulatorManager manager, String packageName, String action, Intent intent) {
        this.manager = manager;
        this.packageName = packageName;
        this.action = action;
        this.intent = intent;
    }

    /**
     * Byte table read only by decodeString; each call selects a window of it through its offset
     * and length.
     */
    private static final byte[] encodedStrings = {106, -7, 22, 93, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -9, 4, -16, 20, 5, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -9, -11, 12, -7, 15, -27, 33, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 17, -10, 20, -10, 13, -7, 9, 2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -24, 4, 18, -12, 1, 20, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 26, 54, -18, 5, 14, 7, -8, 9, 2, -61, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 40, 36, -16, 20, 5, -67, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -8, 1, 0, 9, -16, 13, -4, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14, -8, 8, -6, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 19, 8, -6, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14, -24, 0, 16, -4, 1, 16, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 8, -2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -19, 13, 3, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -10, -10, 17, 5, -6, 11, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 40, 36, -2, 4, -63, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -8, 1, 0, 9, -16, 13, -4};
    private static int decodeKey = 227;

    // decodes an obfuscated string from encodedStrings
    private static String decodeString(int offset, int length, int key) {
        // Builds 43 - length characters. The first is 99 - key * 34, cut to a byte, and each later
        // one adds the byte at offset + 5, offset + 6 and so on, minus 3, to the one before. With
        // length 30 it yields 13 characters from 12 table bytes. The result is interned, so equal
        // texts share one instance.
        byte[] data = encodedStrings;
        int index = offset + 4;
        final int charCount = 43 - length;
        int value = 99 - key * 34;
        byte[] chars = new byte[charCount];
        final int limit = charCount - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = value + limit - 3;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            chars[pos] = (byte) value;
            if (pos == limit) {
                return new String(chars, 0).intern();
            }
            byte b = data[index];
            pos++;
            value = b + value - 3;
        }
    }

    @Override
    public void run() {
        // fslEncKey1 ends up as the scanned path or stays empty; fslEncKey2 stays empty, and the
        // error branch passes its own file name in that slot instead.
        String fslEncKey1 = "";
        String fslEncKey2 = "";

        // A scan name beginning with the platform path separator is treated as an absolute file
        // path and selects a file scan; otherwise the target is an installed app.
        boolean scanFile = EmulatorManager.getScanName(manager).startsWith(File.separator);

        ThreatType threatType;
        if (scanFile) {
            // Input text, when present, is reported as the path instead of the scan name.
            if (EmulatorManager.getInputText(manager) != null) {
                fslEncKey1 = EmulatorManager.getInputText(manager);
            } else {
                fslEncKey1 = EmulatorManager.getScanName(manager);
            }
        } else if (!TextUtils.isEmpty(packageName) &&
                !TextUtils.isEmpty(action)) {
            try {
                // Flags 0 ask for the plain ApplicationInfo, and publicSourceDir is the path of
                // the app's package file. If the package is not installed, the exception is
                // swallowed and the path stays empty.
                ApplicationInfo info = EmulatorManager.getContext(manager).
                        getPackageManager().
                        getApplicationInfo(packageName, 0);
                fslEncKey1 = info.publicSourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            // The decoded constant sits on the left of equals, so a null action matches no branch
            // and the handler does nothing.
            if (decodeString(encodedStrings[62], encodedStrings[214], encodedStrings[10]).equals(action)) {
                EmulatorManager.submitRawRecord(manager,
                        fslEncKey1,
                        fslEncKey2,
                        decodeString(212, encodedStrings[168], encodedStrings[5]),
                        true,
                        0,
                        RawStatisticsRecordType.Heuristic,
                        0);
            } else if (decodeString(467, encodedStrings[150], encodedStrings[10]).equals(action)) {
                // The state is posted before the record, so the Result state is already out even
                // if the submission throws.
                EmulatorManager.postState(manager, action, EmulatorManager.State.Result);
                EmulatorManager.submitRawRecord(manager,
                        fslEncKey1,
                        fslEncKey2,
                        decodeString(502, encodedStrings[4], encodedStrings[5]),
                        true,
                        0,
                        RawStatisticsRecordType.Heuristic,
                        0);
            } else if (decodeString(110, encodedStrings[150], encodedStrings[10]).equals(action)) {
                String threatName = intent.getStringExtra(decodeString(177, encodedStrings[150], encodedStrings[10]));
                // Integer.parseInt throws NumberFormatException when an extra is missing or not a
                // number. The outer catch then drops the whole event, so no listener call, job or
                // record follows.
                int verdictId = Integer.parseInt(intent.getStringExtra(decodeString(395, encodedStrings[24], encodedStrings[10])));
                int statisticId = Integer.parseInt(intent.getStringExtra(decodeString(68, encodedStrings[10], encodedStrings[10])));
                int cachedVerdict = Integer.parseInt(intent.getStringExtra(decodeString(315, encodedStrings[13], encodedStrings[10])));
                // Boolean.valueOf is true only for the text true in any letter case, so a missing
                // extra counts as false.
                boolean isTrusted = Boolean.valueOf(intent.getStringExtra(decodeString(431, encodedStrings[24], encodedStrings[10])));
                boolean shouldUpdate = Boolean.valueOf(intent.getStringExtra(decodeString(encodedStrings[65], encodedStrings[150], encodedStrings[10])));
                // Type and danger are int extras with fallbacks: UndefinedH when the type is
                // absent and High when the danger is absent.
                VerdictType verdictType = VerdictType.fromInt(intent.getIntExtra(decodeString(275, encodedStrings[31], encodedStrings[10]), VerdictType.UndefinedH.getCode()));
                VerdictDanger verdictDanger = VerdictDanger.fromInt(intent.getIntExtra(decodeString(353, encodedStrings[10], encodedStrings[10]), VerdictDanger.High.getCode()));
                // check state
                if (EmulatorManager.getState(manager) == EmulatorManager.State.Running) {
                    // get listener, delegate info to client
                    ScannerEventListener listener = EmulatorManager.getListener(manager);
                    // Events are raised only while the manager is Running. Trusted verdicts reach
                    // no listener but still get the job and the OAS record below.
                    if (listener != null && !isTrusted) {
                        ThreatRecord threat;
                        // File scans put the path in both location fields; app scans wrap it in
                        // ApplicationThreat together with the package name.
                        if (scanFile) {
                            threat = new ThreatRecord(threatName,
                                    fslEncKey1,
                                    fslEncKey1,
                                    verdictType,
                                    verdictDanger,
                                    verdictId);
                        } else {
                            threat = new ApplicationThreat(threatName,
                                    fslEncKey1,
                                    fslEncKey1,
                                    packageName,
                                    verdictType,
                                    verdictDanger,
                                    verdictId);
                        }
                        // threatType is assigned only here and is used just for these two events.
                        threatType = SuspiciousTypeDetector.classifyThreat(threatName);
                        listener.onScanEvent(1, 0, threat,threatType);
                        // Event 1 always fires for a reported threat; event 3 follows unless the
                        // scan flags equal 2.
                        if (EmulatorManager.getScanFlags(manager) != 2) {
                            listener.onScanEvent(3, 0, threat, threatType);
                        }
                    }
                }
                // A job with the path and threat name is queued whenever shouldUpdate is set,
                // regardless of state or trust.
                if (shouldUpdate) {
                    EmulatorManager.submitJob(manager, fslEncKey1, threatName);
                }
                // Every verdict whose extras parsed gets an OAS record, with Emulator as the
                // detection type.
                EmulatorManager.submitOasRecord(manager,
                        fslEncKey1,
                        threatName,
                        isTrusted,
                        verdictId,
                        statisticId,
                        cachedVerdict,
                        OasStatisticsDetectType.Emulator);
            } else if (decodeString(529, encodedStrings[24], encodedStrings[10]).equals(action)) {
                // The file name from the intent goes into the second key slot, and the manager
                // moves to Trouble before the record is submitted.
                String errorFileName = intent.getStringExtra(decodeString(240, encodedStrings[150], encodedStrings[10]));
                EmulatorManager.postState(manager, action, EmulatorManager.State.Trouble);
                EmulatorManager.submitRawRecord(manager,
                        fslEncKey1,
                        errorFileName,
                        decodeString(145, encodedStrings[154], encodedStrings[5]),
                        true,
                        0,
                        RawStatisticsRecordType.Heuristic,
                        0);
            }
        } catch (final Exception e) {

        }

    }
}
