/*
 * Shows Android toast messages through static helpers that all delegate to one shared instance.
 * Resource-id variants resolve the text through the supplied context first.
 */
package com.renratro.android.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created eagerly. The protected constructor lets only subclasses or this package create
     * further instances.
     */
    private static ToastUtil instance = new ToastUtil();

    protected ToastUtil() {

    }

    public static void showMessage(Context p_context, String p_message) {
        // Plain messages always use the long display duration.
        instance.showToast(p_context, p_message, Toast.LENGTH_LONG);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void showMessageResource(Context p_context, int p_resource) {
        // The context turns the resource id into text before the toast is built.
        String message = p_context.getString(p_resource);
        instance.showToast(p_context, message, Toast.LENGTH_LONG);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void showMessageResourceWithDuration(Context p_context, int p_resource, int p_duration) {
        String message = p_context.getString(p_resource);
        // The caller's duration goes straight to Toast.makeText, so it should be one of Toast's
        // length constants.
        instance.showToast(p_context, message, p_duration);
    }

    private void showToast(Context p_context, String p_message, int p_duration) {
        Toast toast = Toast.makeText(p_context, p_message, p_duration);
        toast.show();
    }
}
