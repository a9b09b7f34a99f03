package com.renratro.android.util.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Helper utility for displaying Android Alert Dialogs.
 */
public class DialogHelper {
    private final Logger logger = LoggerFactory.a(DialogHelper.class);
    protected AlertDialog dialog;
    private final WeakReference<Context> contextRef;
    protected DialogInterface.OnClickListener positiveListener, negativeListener;
    // Static fields keep their values across orientation changes
    public static int dialogStyle = 1;
    protected static DialogOptions options;
    private String title, message;
    private final Class<?> activityClass;               // To check whether dialog is relevant (we're still on same activity)

    /**
     * @param context used for showing Alert Dialog and calling context.getString. Use Activity context to avoid WindowManager$BadTokenException
     */
    public DialogHelper(Context context) {
        this(context, null);
    }

    /**
     * @param context used for showing Alert Dialog and calling context.getString. Use Activity context to avoid WindowManager$BadTokenException
     */
    public DialogHelper(Context context, Class<?> activityClass) {
        this.contextRef = new WeakReference<>(context);
        this.activityClass = activityClass;
    }

    /**
     * @param icon        drawable
     * @param message     string
     * @param negButtText string
     * @param posButtText string
     * @return true if appropriate to show dialog, false otherwise
     */
    public boolean showDialog(int icon, String title, String message, String negButtText, String posButtText) {
        return showDialog(icon, title, message, negButtText, posButtText, null, -1);
    }

    /**
     * @param icon        drawable
     * @param message     string
     * @param negButtText string
     * @param posButtText string
     * @return true if appropriate to show dialog, false otherwise
     */
    public boolean showDialog(int icon, String title, String message, String negButtText, String posButtText, DialogOptions options, int style) {
        boolean show = true;
        dismissDialog();

        dialogStyle = style; // store last style

        // Check to see if we're on the currently visible activity before attempting to show the dialog
        if (activityClass != null && !isTopActivity()) {
            show = false;
        }

        if (show) {
            this.title = title;
            this.message = message;

            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (icon != -1) {
                builder.setIcon(icon);
            }
            builder.setTitle(title == null ? "" : title); // Default title
            builder.setMessage(message);
            if (positiveListener != null && posButtText != null) {
                builder.setPositiveButton(posButtText, this.positiveListener);
            }
            if (negativeListener != null && negButtText != null) {
                builder.setNegativeButton(negButtText, this.negativeListener);
            }

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            try {
                dialog.show();
                lockOrientation(dialog);
                this.dialog = dialog;
            } catch (WindowManager.BadTokenException ex) {
                logger.c("Dialog was displayed with a Context that is no longer valid: " + context.getClass().getSimpleName(), ex);
            }
        }

        return show;
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            title = null;
            message = null;
            dialog = null;
        }
    }

    /**
     * Locks the activity to its current orientation while the dialog is showing and restores the previous
     * setting when the dialog is dismissed.
     */
    private void lockOrientation(AlertDialog dialog) {
        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();

            int requestedOrientation = activity.getRequestedOrientation(); // make a copy, in case it is overwritten
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.setRequestedOrientation(requestedOrientation);
                }
            });

            int orientationToUse;

            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Check if this phone supports sensor landscape
                // to avoid IllegalArgumentException
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                    orientationToUse = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientationToUse = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; // android.os.Build.VERSION_CODES.GINGERBREAD
                }
            } else {
                // Check if this phone supports sensor portrait
                // to avoid IllegalArgumentException
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                    orientationToUse = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientationToUse = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; // android.os.Build.VERSION_CODES.GINGERBREAD
                }
            }
            activity.setRequestedOrientation(orientationToUse);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setMessage(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
        return activityClass.getName().equals(componentName.getClassName());
    }

    protected Context getContext() {
        return contextRef.get();
    }

    public final void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public final void setNegativeListener(DialogInterface.OnClickListener negativeListener, DialogOptions dialogOptions) {
        this.negativeListener = negativeListener;
        this.options = dialogOptions;
    }

    public final void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        setNegativeListener(negativeListener, null);
    }
}
