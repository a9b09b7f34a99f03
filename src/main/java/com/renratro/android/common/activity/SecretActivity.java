/*
 * A hidden screen that, after a password check, applies settings passed in the launching intent's
 * data string and then restarts the app. The expected password is computed in onCreate from the
 * device phone number and the current day of month. A correct entry starts UrlCheckTask, which
 * runs handleSpecialUrl off the main thread. handleSpecialUrl parses an "ama:" data string,
 * optionally dumps the current prefs to a log file, clears them, and applies recognised keys
 * through applySetting. When that returns true, the task launches the package's launcher intent;
 * the activity finishes either way.
 */
package com.renratro.android.common.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.util.util.RegexUtil;

import java.util.Calendar;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class SecretActivity extends Activity
{
	private EditText passwordField;
	private Button submitButton;
	private ProgressBar progressBar;
	private String expectedPassword;
	private AppPrefs prefs;
	private static final Logger log = LoggerFactory.getLogger(SecretActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CommonResourceIds.layout.layout_secret);
		prefs = AppPrefs.getInstance(getApplicationContext());
		// The password is the first four characters of the phone number, read as an integer, times
		// today's day of month. For example, a number starting 1234 on the 10th gives "12340".
		// Integer.parseInt or substring throws here if those characters are missing or not digits.
		expectedPassword = "" + (Integer.parseInt(AppHelper.getPhoneNumber(getApplicationContext()).substring(0, 4)) * Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		progressBar = (ProgressBar)findViewById(CommonResourceIds.idValue.progress);
		passwordField = (EditText)findViewById(CommonResourceIds.idValue.edit_password);
		submitButton = (Button)findViewById(CommonResourceIds.idValue.button);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				String password = passwordField.getText().toString();
				// A wrong entry does nothing: no message is shown and the field is kept.
				if (expectedPassword.equals(password))
				{
					progressBar.setVisibility(View.VISIBLE);
					// The button is disabled so that repeated taps cannot start more tasks while
					// one is running.
					submitButton.setEnabled(false);
					new UrlCheckTask().execute();
				}
			}

		});
	}

	private boolean handleSpecialUrl()
	{
		try
		{
			String dataString = getIntent().getDataString();
			// Matches only data strings that start with "ama:" and any number of slashes. Group 1
			// is the remainder, which must contain an "=". A string that does not match yields
			// null and the method returns false.
			String utf8Scheme = RegexUtil.extractGroup(dataString, "^ama:/*(.*?=.*?)$", 1);
			if (utf8Scheme != null)
			{
				// Example:
				// ama://execute=dumpPrefs;key1=value1;key2=value2
				String[] parameters = utf8Scheme.split("(?<!&amp);");
				if (!hasKeyValuePairs(parameters))
				{
					return false;
				}
				// Will execute command & clear current prefs
				if (parameters[0].startsWith("execute="))
				{
					String command = parameters[0].replace("execute=", "");
					String[] operations = command.split(",");
					for (String operation : operations)
					{
						if ("dumpPrefs".equals(operation))
						{
							// The dump runs before clearAll below, so it records the values that
							// were in place before the reset.
							Map<String, ?> allPrefs = prefs.getAll();
							for (String key : allPrefs.keySet())
							{
								String keyValuePair = String.format("%s:%s", key, allPrefs.get(key));
								log.b(keyValuePair, "dumpPrefs.txt", false);
							}
						}
					}
				}
				// Clear current prefs
				Analytics.Instance.createDispatcher("AppPrefsCleared").dispatch("SecretActivity");
				prefs.clearAll();
				// Set preferences
				for (int i = 0; i < parameters.length; ++i)
				{
					if (!parameters[i].startsWith("execute="))
					{
						String[] keyValuePair = parameters[i].split("=");
						String key = keyValuePair[0];
						// The value is everything after the first "=", so "k=a=b" sets key "k" to
						// "a=b".
						String value = parameters[i].substring(key.length() + 1);
						applySetting(key, value);
					}
				}
				return true;
			}
		} catch (Exception e)
		{
			// Any exception lands here and makes the result false, so the app is not relaunched.
			log.d("Error in check special mime type", e);
		}
		return false;
	}

	private boolean hasKeyValuePairs(String[] keyValuePairs)
	{
		boolean valid = false;
		if (keyValuePairs.length >= 1)
		{
			// only the last pair decides the result
			for (String keyValuePair : keyValuePairs)
			{
				String[] keyValuePairAsArray = keyValuePair.split("=");
				valid = keyValuePairAsArray.length >= 1;
			}
		}
		return valid;
	}

	/**
	 * Only two keys are acted on; any other key, or a null key or value, is ignored.
	 */
	private void applySetting(String key, String value)
	{
		if (key != null && value != null)
		{
			if (key.equals("ama_base_server_url"))
			{
				SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
				prefs.setAmaBaseServerUrl(value);
				// A base URL "X" also sets "X/AsyncmlServlet" here and "X/RESTSecurityServlet" in
				// SecurityPrefs.
				prefs.setAmaAsyncmlUrl(value + "/AsyncmlServlet");
				securityPrefs.setAmaSecurityUrl(value + "/RESTSecurityServlet");
			}
			else if (key.equals("ama_safe_browsing_url"))
			{
				SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
				securityPrefs.setAmaSafeBrowsingUrl(value);
			}
		}
	}

	class UrlCheckTask extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params)
		{
			return runCheck(params);
		}

		@Override
		protected void onPostExecute(Boolean execute)
		{
			relaunchAndFinish(execute);
		}

		protected Boolean runCheck(Void... params)
		{
			return handleSpecialUrl();
		}

		protected void relaunchAndFinish(Boolean execute)
		{
			if (execute)
			{
				// Runs on the main thread after the background check and only when settings were
				// applied.
				startActivity(getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName()));
			}
			finish();
		}
	}
}
