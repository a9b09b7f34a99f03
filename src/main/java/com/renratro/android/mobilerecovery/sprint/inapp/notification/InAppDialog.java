package com.renratro.android.mobilerecovery.sprint.inapp.notification;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

/**
 * Dialogs of the in-app upgrade screens, shown through CustomAlertDialogActivity so that they can
 * be raised from an application context.
 */
public class InAppDialog {

    /** The upgrade and refresh requests need a network connection. */
    public static boolean isAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static void show(Context context) {
        show(context, context.getString(R.string.network_title), context.getString(R.string.network_text),
                context.getString(R.string.close), false);
    }

    /** The service counts as activated once the account login is done. */
    public static boolean isServiceActivated(Context context) {
        return AppPrefs.getInstance(context).isLoginDone();
    }

    public static void showNotActivatedDialog(Context context) {
        show(context, context.getString(R.string.service_not_activated_title),
                context.getString(R.string.service_not_activated_message), context.getString(R.string.close), false);
    }

    /** success picks the app icon, otherwise the warning icon. */
    public static void show(Context context, String title, String message, String button, boolean success) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setIcon(success ? R.drawable.icon : R.drawable.icon_dialog_warning);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCenterButtonText(button);
        Intent intent = new Intent(context, CustomAlertDialogActivity.class);
        intent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
