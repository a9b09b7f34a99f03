/*
 * Shows a non-cancelable confirm dialog through DialogHelper, with the title and button text
 * looked up from string resources.
 */
package com.renratro.android.util.util;

import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static void showConfirmDialog(Context context, int title, String message, int posBtnTextResId, DialogInterface.OnClickListener negativeListener) {
        String titleText = context.getString(title);
        String positiveText = context.getString(posBtnTextResId);
        DialogHelper okDialog = new DialogHelper(context);
        okDialog.setNegativeListener(negativeListener, null);
        // The button text goes into the negButtText slot, next to the negative listener, and
        // posButtText is null. The only button shown is therefore a negative one, and none at all
        // if the listener is null.
        okDialog.showDialog(-1, titleText, message, positiveText, null, null, 1);
    }
}
