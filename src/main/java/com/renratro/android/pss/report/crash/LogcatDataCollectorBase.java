/*
 * Runs a logcat command as a child process and passes its output reader to a subclass, which turns
 * the text into shared entities. Any failure yields an empty list.
 */
package com.renratro.android.pss.report.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class LogcatDataCollectorBase extends DataCollectorBase {

	private static final Logger logger = LoggerFactory.a(LogcatDataCollectorBase.class);

	/**
	 * Matches the month-day timestamp of logcat's long format, which carries no year.
	 */
	public static final String DATE_FORMAT = "MM-dd HH:mm:ss.SSS";

	private String mLogcatCommandLine;

	protected LogcatDataCollectorBase(Context context, String logcatCommandLine) {
		super(context);
		mLogcatCommandLine = logcatCommandLine;
	}

	@Override
	public List<SharedEntity> collect() {
		List<SharedEntity> result;

		try {
			Process logcat = Runtime.getRuntime().exec(mLogcatCommandLine);
			BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			// Output is read to end of stream without waiting for the process, and the commands
			// used here pass -d so that logcat exits after dumping.
			result = collectEntities(reader);
		} catch (Exception e) {
			logger.d("Error reading logs from logcat", e);
			// Exceptions from exec, from reading or from the subclass, including parsing and
			// hashing errors, all end here.
			result = Collections.emptyList();
		}

		return result;
	}

	protected static void appendLine(StringBuilder builder, String line) {
		// Carriage returns are removed and the platform line separator is appended, so multi-line
		// entries keep their line breaks for later regex matching.
		builder.append(line.replace("\r", ""));
		builder.append(System.getProperty("line.separator"));
	}

	/**
	 * Checks whether the READ_LOGS permission is granted to this package.
	 */
	@Override
	public boolean hasEnoughPermission() {
		return mContext.getPackageManager().checkPermission(Manifest.permission.READ_LOGS,
				mContext.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	protected abstract List<SharedEntity> collectEntities(BufferedReader logcatResult) throws IOException,
			NoSuchAlgorithmException;
}
