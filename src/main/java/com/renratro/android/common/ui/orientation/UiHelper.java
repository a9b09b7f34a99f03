/*
 * Static UI utilities: starting a login task behind a horizontal progress dialog, a custom
 * centered toast, email and PIN input checks, a color lookup and the screen orientation. startTask
 * configures and shows the dialog before creating the LoginTask, gives the task that same dialog
 * and the progress handler, adds listeners only when they are non-null, and then executes the
 * task.
 */
package com.renratro.android.common.ui.orientation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.IntegerIds;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.util.EmailUtil;

import java.util.Locale;

public class UiHelper {
	public static void startTask(Activity context,
			Property[] listeners, Handler handler,ProgressDialog progDialog) {
	    final Context appContext = context.getApplicationContext();
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		// Title and message both use the LOGIN_PROGRESS string; progress runs from 0 to a maximum
		// of 100.
		progDialog.setTitle(getLoginProgressTitle(appContext));
		progDialog.setMessage(getLoginProgressTitle(appContext));
		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setMax(100);
		progDialog.show();
		LoginTask mTask = createTask(context, progDialog);
		mTask.setProgressHandler(handler);
		if (listeners != null){
			mTask.addListeners(listeners);
		}
		mTask.execute();
		
	}

	private static String getLoginProgressTitle(Context currActivity) {
		return currActivity.getString(StringIds.LOGIN_PROGRESS);

	}

	private static LoginTask createTask(
			Activity currActivity, ProgressDialog progDialog) {
		return new LoginTask(currActivity, progDialog);
	}

	public static int getBgBlueColor(Context context) {
		return context.getResources().getColor(
				ColorResources.BG_BLUE);
	}

	public static boolean isValidInput(EditText emailInput) {
		String email = emailInput.getText().toString();
		return EmailUtil.isValidEmail(email
				.toLowerCase(Locale.getDefault()));
	}

	public static void showCustomToast(String message, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(LayoutIds.custom_toast,
				(ViewGroup) activity.findViewById(Id.toast_layout));

		TextView text = (TextView) layout.findViewById(Id.toast_text);
		text.setText(message);

		// The toast is built from the application context with the inflated custom view, centered
		// vertically and shown for the long duration.
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

    public static boolean isValidPinLength(String value, Context context) {
        // Both bounds are inclusive and come from integer resources. With a minimum of 4 and a
        // maximum of 8, "123" fails, "1234" passes and a nine-character value fails.
        return value.length() >= getPinMinLength(context) && value.length() <= getPinMaxLength(context);
    }

    private static int getPinMaxLength(Context context) {
        return context.getResources().getInteger(IntegerIds.pin_length_max);
    }

    private static int getPinMinLength(Context context) {
        return context.getResources().getInteger(IntegerIds.pin_length_min);
    }

    public static int getOrientation(Context context){
        // Ignores the context and always returns portrait; PrivacyAppsListActivity applies this
        // value in onCreate.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
