package com.renratro.android.servicecommon.ama.service.dynamicDebugging;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.renratro.android.app.info.AppInfo;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.PackageUtil;
import com.renratro.android.util.util.ServiceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes battery and installed-app details into the private logs directory, zips that directory
 * into the external cache, and uploads the zip to S3. Credentials come from the intent's
 * "s3j_upload" bundle. If a run fails while offline, a connectivity receiver retries it later.
 */
public class ZipLogUploadService extends IntentService {
	private static final Logger logger = LoggerFactory.a(ZipLogUploadService.class);

	private Bundle uploadParams;

	public ZipLogUploadService() {
		super(ZipLogUploadService.class.getSimpleName());
	}

	public ZipLogUploadService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		File file = null;

		// On a null intent, uploadParams keeps whatever an earlier intent set.
		if (intent != null) {
			uploadParams = intent.getBundleExtra("s3j_upload");
		}

		try {
			logger.a("ZipLogUploadService#onHandleIntent");
			File path = context.getDir("logs", Context.MODE_PRIVATE);
			File dir = getExternalCacheDir().getAbsoluteFile();
			// The millisecond timestamp keeps archive names distinct across runs.
			file = new File(dir, "logs_" + System.currentTimeMillis() + ".zip");


			// Collecting stats is best effort: a failure is logged and the zip and upload still
			// run.
			try {
				writeBatteryStats(path);
			} catch (Exception e) {
				logger.d("Unable to collect battery stats!", e);
			}

			try {
				writeAppsInfo(path);
			} catch (Exception e) {
				logger.d("Unable to collect app lists!", e);
			}


			// The battery and app files are written into path first so that they are included in
			// the archive.
			zipLogs(path, file);

			uploadLogs(context, file);

			logger.a("Success: We have uploaded logs to s3!");

		} catch (Exception e) {
			logger.d("Failed: Unable to upload logs to s3!", e);

			// Every failure ends here, but a retry receiver is registered only when the device is
			// offline; failures while connected are not retried.
			Context mContext = getApplicationContext();
			if (!NetworkUtil.isConnected(mContext)) {
				// register a connectivity receiver to retry the upload once connected
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

				BroadcastReceiver receiver = InstanceRegistry.getInstance().get(NetworkAvailableReceiver.class);

				mContext.registerReceiver(receiver, filter);
			}
		} finally {
			// The archive is deleted whether or not the upload succeeded; the source files in path
			// are kept.
			if (file != null) {
				file.delete();
			}
		}
	}

	private void writeBatteryStats(File path) throws Exception {
		File file = new File(path, "battery.json");
		// A failed delete is only logged, not treated as fatal.
		if (file.exists() && !file.delete()) {
			logger.d("Failed to delete previous battery.json file from: " + file.getAbsolutePath());
		}

		JSONObject json = new JSONObject();
		// Registering a null receiver for the sticky battery broadcast returns its last intent
		// without subscribing.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryIntent != null && batteryIntent.getExtras() != null) {
			// Missing extras default to -1; level is relative to scale, e.g. level 45 with scale
			// 100 means 45%.
			json.put("level", batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
			json.put("scale", batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
			json.put("status", batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
			json.put("health", batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
			json.put("plugged", batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
			json.put("temp", batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
			json.put("tech", batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
		}

		// if we have battery history recorded, include it in this payload...

		String batteryHistory = AppPrefs.getInstance(getApplicationContext()).get("BATTERY_SNAPSHOT_DEVICE_KEY", (String) null);
		// The stored snapshot must parse as JSON; otherwise the JSONException ends this method and
		// the caller logs it.
		if (batteryHistory != null) {
			json.put("batteryHistory", new JSONObject(batteryHistory));
		}

		FileUtils.writeStringToFile(file, json.toString(), StandardCharsets.UTF_8);
	}

	private void writeAppsInfo(File path) throws JSONException, IOException {
		File file = new File(path, "appsInfo.json");
		if (file.exists() && !file.delete()) {
			logger.d("Failed to delete appInfo.json from: " + file.getAbsolutePath());
		}

		JSONArray runningApps = new JSONArray();
		JSONArray idleApps = new JSONArray();
		Context context = getApplicationContext();

		for (PackageInfo packageInfo : PackageUtil.getInstalledPackages(context)) {
			Object label;
			// A label that fails to load is stored as JSON null, so the app is still listed.
			try {
				PackageManager pm = getPackageManager();
				label = packageInfo.applicationInfo.loadLabel(pm).toString();
			} catch (Exception e) {
				label = JSONObject.NULL;
			}

			JSONObject info = new JSONObject();
			info.put("label", label);
			info.put("packageName", packageInfo.packageName);
			info.put("versionCode", packageInfo.versionCode);
			info.put("versionName", packageInfo.versionName);
			info.put("firstInstallTime", packageInfo.firstInstallTime);
			info.put("lastUpdateTime", packageInfo.lastUpdateTime);

			// Each app goes into exactly one list, depending on whether it is running at this
			// moment.
			if (PackageUtil.isAppRunning(context, packageInfo.packageName)) {
				runningApps.put(info);
			} else {
				idleApps.put(info);
			}
		}


		JSONObject appInfo = new JSONObject();
		appInfo.put("runningApps", runningApps);
		appInfo.put("idleApps", idleApps);

		FileUtils.writeStringToFile(file, appInfo.toString(4), StandardCharsets.UTF_8);
	}

	private void zipLogs(File path, File file) throws IOException {
		if (path.exists()) {
			byte[] buffer = new byte[1024];

			ZipOutputStream out = null;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file, false);
				out = new ZipOutputStream(fos);

				// Each file becomes an entry named after the file, at the archive root.
				for (File f : path.listFiles()) {
					out.putNextEntry(new ZipEntry(f.getName()));

					FileInputStream in = null;
					try {
						in = new FileInputStream(f);
						// Copies in 1024-byte chunks until read returns no more bytes.
						for (int len; (len = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, len);
						}
					} finally {
						IoUtils.closeQuietly(in);
					}
				}
			} finally {
				// A failed closeEntry is logged so that both streams are still closed below.
				if (out != null) {
					try {
						out.closeEntry();
					} catch (IOException e) {
						// log and go on if the last entry can't be closed
						logger.a("Error closing " + out.getClass().getSimpleName(), e);
					}
				}
				IoUtils.closeQuietly(out);
				IoUtils.closeQuietly(fos);
			}
		}
	}

	private void uploadLogs(Context context, File file) throws Exception {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// A null device id is replaced so the upload path always has a device segment.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = "unknown";
		}

		String appName = AppInfo.getAppName(context);

		S3FileUploader uploader = new S3FileUploader();
		uploader.key = uploadParams.getString("key");
		uploader.id = uploadParams.getString("id");
		uploader.bucket = uploadParams.getString("bucket");
		// Uploads land under appName/deviceId, e.g. MyApp/unknown when no device id is available.
		uploader.path = appName + File.separator + deviceId;
		uploader.upload(file);
	}

	public static final class NetworkAvailableReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The receiver stays registered only while an "s3j_upload" configuration value exists.
			String upgradeId = ConfigurationManager.getInstance().get("s3j_upload", String.class, null);

			if (upgradeId == null) {
				// no upload is pending
				mContext.unregisterReceiver(this);
				return;
			}

			NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity(mContext);
			// Only Wi-Fi, 4G or 3G trigger a retry; any other state leaves the receiver
			// registered.
			if (networkConnectivity == NetworkUtil.WIFI_CONNECTED || networkConnectivity == NetworkUtil.FOUR_G_CONNECTED || networkConnectivity == NetworkUtil.THREE_G_CONNECTED) {
				mContext.unregisterReceiver(this);

				// Skips queueing another run while the service is already running.
				if (!ServiceUtil.isServiceRunning(mContext, ZipLogUploadService.class)) {
					mContext.startService(new Intent(mContext, ZipLogUploadService.class));
				}
			}
		}
	}
}
