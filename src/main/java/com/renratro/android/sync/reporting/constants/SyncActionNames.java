/*
 * String names for sync actions, grouped as sync intent, requests, completions, problem reports
 * and a server action. Every field is a public static String initialised to a fixed literal, so
 * callers read these names directly without creating an instance.
 */
package com.renratro.android.sync.reporting.constants;

/**
 * This class holds all the action name values.
 * 
 */
public class SyncActionNames {

    /**
     * Each string is distinct from the others, so any one action name can be matched
     * unambiguously.
     */
    public static String syncIntentAction = "ClientSyncIntent";

    // sync requests
    public static String contactSyncRequestAction = "ClientContactSyncRequest";
    public static String fileSyncRequestAction = "ClientFileSyncRequest";

    // sync completions
    public static String contactSyncCompleteAction = "ClientContactSyncComplete";
    public static String fileSyncCompleteAction = "ClientFileSyncComplete";
    public static String syncCancelAction = "ClientSyncCancel";

    // issues
    public static String syncCloudExceptionAction = "SyncCloudException";
    public static String syncWarningAction = "SyncWarning";
    public static String syncExceptionAction = "SyncException";
    public static String syncFailDialogAction = "SyncFailDialog";

    // server action
    public static String fileTransferAction = "FileTransfer";

}
