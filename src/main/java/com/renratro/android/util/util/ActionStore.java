package com.renratro.android.util.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps track of action ids used to indicate tasks in progress.
 *
 */
public class ActionStore {
    private static final Logger LOG = LoggerFactory.a(ActionStore.class);
    private static ActionStore instance;

    /**
     * In each group, the first entry is the high-level command and the remaining entries are the
     * keys it stores. For example, "unlock" stores under "lock", and "wipe" stores under "wipe",
     * "sync" and "lock".
     */
    public String[][] actionGroups = { { "gpsrefresh", "gpsrefresh" }, { "soundalert", "soundalert" }, { "lock", "lock" }, { "unlock", "lock" }, { "wipe", "wipe", "sync", "lock" }, { "wipeonly", "wipe", "lock" },
            { "delete", "wipe", "sync" }, { "wipefactory", "wipe", "sync" }, { "wipefactoryonly", "wipe" }, { "sync", "sync" }, { "startScan", "startScan" } };

    private HashMap<String, String> actions;
    private Set<String> pendingIds;

    private ActionStore(Context context) {
        loadActions(context);
    }

    /**
     * Lazily created without synchronization. Only the first context is used to load the file, and
     * later contexts are ignored here.
     */
    public static ActionStore getInstance(Context context) {
        if (instance == null) {
            instance = new ActionStore(context);
        }
        return instance;
    }

    public static String generateActionId() {
        // The id is "+" followed by the current milliseconds, for example "+12345". Two calls in
        // the same millisecond give equal ids.
        return "+" + System.currentTimeMillis();
    }

    /**
     * Applies the command with a newly generated action id.
     * @param commandLyr1 the high-level command
     */
    public void performAction(Context context, String commandLyr1) {
        applyAction(context, commandLyr1, generateActionId());
    }

    /**
     * Stores the action id for every command the high-level command maps to.
     * @param commandLyr1 the high-level command
     * @param actionId the action id to store, or null to clear the commands
     */
    public void applyAction(Context context, String commandLyr1, String actionId) {
        boolean isIn1stLayer = false;
        // Input is lowercased with the English locale so the result does not depend on the device
        // language.
        String lyr1CommandLowercase = commandLyr1.toLowerCase(Locale.ENGLISH);
        for (String[] group : actionGroups) {
            if (group[0].equals(lyr1CommandLowercase)) {
                isIn1stLayer = true;
                int j = 1;
                while (j < group.length) {
                    putAction(group[j], actionId);
                    j++;
                }
                break;
            }
        }

        // Commands that are not in any group are stored under their own lowercased name.
        if (!isIn1stLayer) {
            putAction(lyr1CommandLowercase, actionId);
        }

        // The file is rewritten on every call, including calls that only clear entries.
        saveActions(context);
    }

    /**
     * Records the action id as pending and applies the command.
     *
     * @param commandLyr1
     * @param actionId
     */
    public void addAction(Context context, String commandLyr1, String actionId) {
        if (actionId != null) {
            // A null id is never added as pending but still clears every key the command maps to.
            pendingIds.add(actionId);
        }
        applyAction(context, commandLyr1, actionId);
    }

    /**
     * Put the translated command value and the actionId in to the global HashMap.
     * If the actionId is null, remove the command from the HashMap and its associated action id from pending.
     * Otherwise, put the command and the actionId in the HashMap.
     * @param key
     * @param actionId
     */
    private void putAction(String key, String actionId) {
        // Clearing a key drops its id from pending for all keys sharing that id. For example,
        // after addAction("wipe", "+5"), applyAction("sync", null) makes hasPendingAction("wipe")
        // false even though "wipe" still maps to "+5".
        if (actionId == null) {
            String old = actions.get(key);
            if (old != null) {
                pendingIds.remove(old);
            }
            actions.remove(key);
        } else {
            actions.put(key, actionId);
        }
    }

    public String getValue(String key) {
        // An unknown key yields a freshly generated id, never null.
        return getValueOrDefault(key, generateActionId());
    }

    public String getValueOrDefault(String key, String defaultActionId) {
        String value = defaultActionId;
        if (actions != null) {
            value = actions.get(key) != null ? actions.get(key) : defaultActionId;
        }
        return value;
    }

    /** Return true if there is an action id associated with the command */
    public boolean hasPendingAction(String command) {
        boolean hasPendingAction = false;
        if (pendingIds != null) {
            // For an unknown command the fresh id is normally not pending, so the result is false.
            String key = getValue(command);
            hasPendingAction = pendingIds.contains(key);
        }
        return hasPendingAction;
    }

    /** Wipes the old action file, and outputs a new one from the current actions map. */
    private void saveActions(Context context) {
        // The file is deleted first, so an empty map leaves no file and the next load starts
        // empty. Append mode then writes into a fresh file.
        deleteActionFile(context);
        if (actions.size() > 0) {
            OutputStream outputStream = openActionFileForWrite(context);
            if (outputStream != null) {
                DataOutputStream output = new DataOutputStream(outputStream);
                try {
                    // File layout: an int count, then UTF key/value pairs, then an optional int
                    // count followed by UTF pending ids.
                    output.writeInt(actions.size());
                    for (Map.Entry<String, String> entry : actions.entrySet()) {
                        output.writeUTF(entry.getKey());
                        output.writeUTF(entry.getValue());
                    }
                    // Pending ids are written after the actions
                    if (!pendingIds.isEmpty()) {
                        output.writeInt(pendingIds.size());
                        for (String actionId : pendingIds) {
                            output.writeUTF(actionId);
                        }
                    }
                } catch (IOException e) {
                    LOG.d("Failed to write actions", e);
                    // On a write error the partial file is removed, but the in-memory map is kept.
                    deleteActionFile(context);
                }
                IoUtils.closeQuietly(output);
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    private void loadActions(Context context) {
        actions = new HashMap<String, String>();
        pendingIds = new HashSet<String>();

        InputStream inputStream = openActionFileForRead(context);
        if (inputStream != null) {
            DataInputStream input = new DataInputStream(inputStream);
            try {
                int size = input.readInt();
                for (int index = 0; index < size; index++) {
                    String key = input.readUTF();
                    String value = input.readUTF();
                    actions.put(key, value);
                }
            } catch (IOException e) {
                // Pairs read before the failure stay in the map. The pending section is still
                // attempted on the same stream.
                deleteActionFile(context);
            }
            // Pending ids are optional; a failed read leaves them empty
            try {
                int size = input.readInt();
                for (int index = 0; index < size; index++) {
                    String key = input.readUTF();
                    pendingIds.add(key);
                }
            } catch (IOException e) {
            }
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(inputStream);
        }
    }

    private void deleteActionFile(Context context) {
        context.deleteFile("actionfile");
    }

    private OutputStream openActionFileForWrite(Context context) {
        OutputStream output = null;
        try {
            output = context.openFileOutput("actionfile", Context.MODE_APPEND);
        } catch (FileNotFoundException e) {
            LOG.c("Failed to open: actionfile", e);
        }
        return output;
    }

    private InputStream openActionFileForRead(Context context) {
        InputStream input = null;
        File actionFile = context.getFileStreamPath("actionfile");
        if (actionFile.exists()) {
            try {
                input = context.openFileInput("actionfile");
            } catch (FileNotFoundException e) {
                LOG.c("Failed to open: actionfile", e);
            }
        }
        return input;
    }
}
