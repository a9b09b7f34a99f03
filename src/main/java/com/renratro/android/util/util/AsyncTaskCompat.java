package com.renratro.android.util.util;

import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AsyncTaskCompat {
	private static final Logger LOG = LoggerFactory.a(AsyncTaskCompat.class);
	/**
	 * Executes the task on AsyncTask's thread pool executor, looked up by reflection,
	 * on Honeycomb and later; uses execute() on older versions.
	 * @return false if the task could not be started on the thread pool executor
	 */
	public static boolean executeParallel(AsyncTask asyncTask, Object ... input) {

		// Below Honeycomb the plain execute() is used and true is always returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			Method executeOnExecutor = null;
			for (Method method : AsyncTask.class.getDeclaredMethods()) {
				// The match is case-insensitive and the first hit is taken.
				if (method.getName().equalsIgnoreCase("executeOnExecutor")) {
					executeOnExecutor = method;
					break;
				}
			}

			Executor threadPoolExecutor = null;
			for (Field field : AsyncTask.class.getDeclaredFields()) {
				if (field.getName().equalsIgnoreCase("THREAD_POOL_EXECUTOR") && field.getType() == Executor.class) {
					try {
						// The field is static, so the instance argument is ignored.
						threadPoolExecutor = (Executor) field.get(asyncTask);
					} catch (Exception e) {
						LOG.d("Error occurred when trying to cast "
								+ field.getName() + " to java.util.concurrent.Executor", e);
					}
					break;
				}
			}

			if (executeOnExecutor != null && threadPoolExecutor != null) {
				try {
					// input is passed as the single Params array argument of executeOnExecutor.
					executeOnExecutor.invoke(asyncTask, threadPoolExecutor, input);
				} catch (Exception e) {
					LOG.d("Error occurred when trying to call the executeOnExecutor method of the AsyncTask", e);
					// False means the task was not started on the pool executor.
					return false;
				}
				return true;
			} else {
				// Method or field not found
				return false;
			}

		} else {
			// For older versions of Android
			asyncTask.execute(input);
			return true;
		}

	}
}
