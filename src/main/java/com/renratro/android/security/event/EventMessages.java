/*
 * Builds the XML text of single security events as strings, with one factory method per kind of
 * event. Each method collects name/value pairs and passes them to buildEvent. buildEvent puts
 * code, timestamp and priority elements first. buildXml then turns the list into one event element
 * whose children follow the list order, with each value passed through the escaper. Optional pairs
 * such as actionid are added only when they are present. The app install builders hash the APK
 * file and join its permissions. The result is event info text that a processor later wraps into a
 * single events document.
 */
package com.renratro.android.security.event;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renratro.android.util.util.HtmlEscaper;
import com.renratro.android.util.util.Md5Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class EventMessages {
	private static final Logger logger = LoggerFactory.a(EventMessages.class);

	private static String TRUE_STRING = "true";
	private static String FALSE_STRING = "false";

	// Constants for usage data
	private static String PROGRESS_STARTED = "started";
	private static String PROGRESS_FINISHED = "finished";
	private static String PROGRESS_SNAPSHOT = "snapshot";

	/**
	 * Milliseconds since the epoch as a decimal string, used for the ts and installDate values.
	 */
	private static String currentTimestamp() {
		return Long.toString(new Date().getTime());
	}

	/**
	 * The path argument is written as the name element, not as a separate path element.
	 */
	public static String appUploadedEvent(final String path, final String hash, final String packageName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", path));

		return buildEvent("appUploaded", "high", params);
	}

	/**
	 * The target id is sent under the key usageId, the same key that vsCompleteEvent uses.
	 */
	public static String vsStartEvent(long targetId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("usageId", targetId + ""));
		return buildEvent("vsstart", "high", params);
	}

	public static String vsCompleteEvent(long targetId, long vscScanDownloadedVersion) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("usageId", targetId + ""));
		// The version element carries the caller's downloaded version number as decimal text.
		params.add(new NameValuePair("version", vscScanDownloadedVersion + ""));
		return buildEvent("vscomplete", "high", params);
	}

	public static String remediationPerformedEvent(final String hash, final String packageName,
			final String threatName, final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		// The name element repeats the package name because this method takes no separate app
		// name.
		params.add(new NameValuePair("name", packageName));
		params.add(new NameValuePair("threatName", threatName));
		params.add(new NameValuePair("action", action));

		return buildEvent("remediationPerformed", "high", params);
	}

	/**
	 * Uses the same code as remediationPerformedEvent, but takes a name from the caller, adds an
	 * optional actionid and always sets progress to finished.
	 */
	public static String remediationFinishedEvent(String hash, String packageName, String name, String action, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", name));
		params.add(new NameValuePair("action", action));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", PROGRESS_FINISHED));

		return buildEvent("remediationPerformed", "high", params);
	}

	/**
	 * Works like remediationFinishedEvent, but uses the code remediationFailed and takes the
	 * progress value from the caller. A null progress is sent as an empty element, since
	 * NameValuePair stores null as empty.
	 */
	public static String remediationFailedEvent(String hash, String packageName, String name, String action, String actionId,
			String progress) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", name));
		params.add(new NameValuePair("action", action));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", progress));

		return buildEvent("remediationFailed", "high", params);
	}

	public static String appRemovedEvent(final String hash, final String packageName, final String appName,
			final String threatName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", appName));
		params.add(new NameValuePair("threatName", threatName));

		return buildEvent("appRemoved", "high", params);
	}

	/**
	 * Differs from appRemovedEvent only by the actionid element, which is added when actionId is
	 * not null.
	 */
	public static String appRemovedWithActionEvent(String hash, String packageName, String appName, String threatName,
			String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", appName));
		params.add(new NameValuePair("threatName", threatName));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}

		return buildEvent("appRemoved", "high", params);
	}

	/**
	 * An empty actionId is still sent here, since only null is skipped.
	 */
	public static String scanStartedEvent(String trigger, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("trigger", trigger));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", PROGRESS_STARTED));

		return buildEvent("scanStarted", "high", params);
	}

	public static String scanFinishedEvent(String outcome, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("outcome", outcome));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", PROGRESS_FINISHED));

		return buildEvent("scanFinished", "high", params);
	}

	/**
	 * When overallUsage is true, progress is finished; when it is false, progress is snapshot. The
	 * values string is sent as given.
	 */
	public static String resourceUsageSnapshotEvent(String obscuredValues, String actionId, boolean overallUsage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("values", obscuredValues));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		if (!overallUsage) {
			params.add(new NameValuePair("progress", PROGRESS_SNAPSHOT));
		} else {
			params.add(new NameValuePair("progress", PROGRESS_FINISHED));
		}

		return buildEvent("resourceUsageSnapshot", "high", params);
	}

	/**
	 * appUpdatedEvent and appInstalledEvent both use appPackageEvent and differ only in the code
	 * element.
	 */
	public static String appUpdatedEvent(final PackageInfo p, final PackageManager pm) {
		return appPackageEvent("appUpdated", p, pm);
	}

	public static String appInstalledEvent(final PackageInfo p, final PackageManager pm) {
		return appPackageEvent("appInstalled", p, pm);
	}

	/**
	 * The element names differ from the other app events: the package hash goes in pkg and the app
	 * name goes in filename.
	 */
	public static String threatDetectedEvent(String hash, String packageHash, String appName, String threatName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageHash));
		params.add(new NameValuePair("filename", appName));
		params.add(new NameValuePair("threatName", threatName));

		return buildEvent("threatDetected", "high", params);

	}

	/**
	 * Returns several event elements back to back, one per package, all with the appInstalled
	 * code.
	 */
	public static String appInstalledListEvent(List<PackageInfo> packageList,
			PackageManager packageManager) {
		return appPackagesEvents("appInstalled", packageList, packageManager);
	}

	/**
	 * Reported under the code remediationPerformed with the action applicationStopped, not under a
	 * code of its own.
	 */
	public static String applicationStoppedEvent(String packageName, String hash, String appName, String appSource,
			String appId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", appName));
		params.add(new NameValuePair("action", "applicationStopped"));
		// isNotEmpty skips both null and empty strings, unlike the plain null checks in most other
		// builders, so an empty appId adds no actionid element.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(appId)) {
			params.add(new NameValuePair("actionid", appId));
		}
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(appSource)) {
			params.add(new NameValuePair("appsrc", appSource));
		}
		params.add(new NameValuePair("progress", PROGRESS_FINISHED));

		return buildEvent("remediationPerformed", "high", params);
	}

	/**
	 * An uninstall is reported as a remediationFinishedEvent with the action applicationUninstall.
	 */
	public static String applicationUninstalledEvent(String packageName, String hash, String appName, String appId) {
		return remediationFinishedEvent(hash, packageName, appName, "applicationUninstall", appId);
	}

	public static String deleteFileRemediatedEvent(String filename, String threatName, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("filePath", filename));
		params.add(new NameValuePair("threatName", threatName));
		params.add(new NameValuePair("action", "deleteFile"));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", PROGRESS_FINISHED));

		return buildEvent("remediationPerformed", "high", params);
	}

	public static String applicationRemediationFailedEvent(String packageName, String hash, String appName, String appSource,
			String actionId, String progress) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", appName));
		// A failed stop keeps the action applicationStopped; the failure shows only in the
		// remediationFailed code and the progress value.
		params.add(new NameValuePair("action", "applicationStopped"));
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(actionId)) {
			params.add(new NameValuePair("actionid", actionId));
		}
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(appSource)) {
			params.add(new NameValuePair("appsrc", appSource));
		}
		params.add(new NameValuePair("progress", progress));

		return buildEvent("remediationFailed", "high", params);
	}

	public static String applicationUninstallFailedEvent(String packageName, String hash, String appName, String appId,
			String progress) {
		return remediationFailedEvent(hash, packageName, appName, "applicationUninstall", appId, progress);
	}

	/**
	 * Delegates to healthScanFailedEvent, so the hash argument becomes the actionid and the code
	 * is remediationFailed whatever the progress value.
	 */
	public static String healthScanEvent(String hash, String progress) {
		return healthScanFailedEvent(hash, progress);
	}

	public static String healthScanFailedEvent(String actionId, String progress) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("action", "healthScan"));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", progress));

		return buildEvent("remediationFailed", "high", params);
	}

	/**
	 * Unlike deleteFileRemediatedEvent, no threatName is sent. Progress is still finished, and the
	 * failure is carried only by the code.
	 */
	public static String deleteFileFailedEvent(String filename, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("filePath", filename));
		params.add(new NameValuePair("action", "deleteFile"));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		params.add(new NameValuePair("progress", PROGRESS_FINISHED));

		return buildEvent("remediationFailed", "high", params);
	}

	/**
	 * Unlike scanStartedEvent, this method adds no progress element.
	 */
	public static String scanStartedWithNextScanEvent(String trigger, String actionId, long nextScanTimestamp) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("trigger", trigger));
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}
		// -1 means no next scan is known; any other value, including 0, is sent as
		// security_scan_nextscan.
		if (nextScanTimestamp != -1) {
			params.add(new NameValuePair("security_scan_nextscan", Long.toString(nextScanTimestamp)));
		}

		return buildEvent("scanStarted", "high", params);
	}

	public static String scanFinishedSummaryEvent(String outcome, int totalFiles, int totalThreats, String actionId) {
		// Passing 0 and null makes scanFinishedDetailEvent leave out the scanRestartedCount and
		// threatScanStatus elements.
		return scanFinishedDetailEvent(outcome, totalFiles, totalThreats, 0, null, actionId);
	}

	public static String scanFinishedDetailEvent(String outcome, int numFilesScanned, int numThreatsDetected,
			int scanRestartedCount, String threatStatus, String actionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new NameValuePair("outcome", outcome));
		params.add(new NameValuePair("numFilesScanned", Integer.toString(numFilesScanned)));
		params.add(new NameValuePair("numThreatsDetected", Integer.toString(numThreatsDetected)));
		// A restart count of zero is left out rather than sent as 0.
		if (scanRestartedCount != 0) {
			params.add(new NameValuePair("scanRestartedCount", Integer.toString(scanRestartedCount)));
		}
		if (threatStatus != null) {
			params.add(new NameValuePair("threatScanStatus", threatStatus));
		}
		if (actionId != null) {
			params.add(new NameValuePair("actionid", actionId));
		}

		return buildEvent("scanFinished", "high", params);

	}

	/**
	 * Lets the caller choose the code and the elements; each map key becomes an element name
	 * exactly as given.
	 */
	public static String customEvent(HashMap<String, String> payLoad, String schemaRefCode, String actionId) {
		List<NameValuePair> tempPayLoad = new ArrayList<NameValuePair>();

		// HashMap iteration order is unspecified, so the order of the custom elements in the XML
		// may vary between runs.
		Iterator<String> it = payLoad.keySet().iterator();
		String key, value;
		while (it.hasNext()) {
			key = it.next();
			value = payLoad.get(key);
			if (value == null) {
				value = "";
			}
			tempPayLoad.add(new NameValuePair(key, value));
		}

		if (actionId != null) {
			tempPayLoad.add(new NameValuePair("actionid", actionId));
		}

		// buildEvent still places code, ts and priority before the custom pairs. A payload key
		// named code therefore adds a second code element after them.
		return buildEvent(schemaRefCode, "high", tempPayLoad);
	}

	private static String appPackageEvent(final String schemaRefCode, final PackageInfo p, final PackageManager pm) {
		// The hash is empty when the APK at sourceDir cannot be read, and the event is still
		// built.
		final String md5Hash = computeFileHash(p.applicationInfo.sourceDir);
		final String appLabel = pm.getApplicationLabel(p.applicationInfo).toString();
		final String versionString = p.versionName;
		String permissionsString = "";

		// Joins the requested permissions with commas and no trailing comma, so [A, B] gives A,B;
		// a null array gives an empty string.
		if (p.requestedPermissions != null) {
			for (int i = 0; i < p.requestedPermissions.length; i++) {
				permissionsString += p.requestedPermissions[i];
				if (i < p.requestedPermissions.length - 1) {
					permissionsString += ",";
				}
			}
		}
		final String packageName = p.packageName;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("hash", md5Hash));
		params.add(new NameValuePair("pkg", packageName));
		params.add(new NameValuePair("name", appLabel));
		params.add(new NameValuePair("version", versionString));
		// installDate is the time this event is built, not a time read from the package.
		params.add(new NameValuePair("installDate", currentTimestamp()));
		params.add(new NameValuePair("permissions", permissionsString));

		return buildEvent(schemaRefCode, "high", params);
	}

	/**
	 * Repeats the steps of appPackageEvent for each package and appends each complete event
	 * element to one builder.
	 */
	private static String appPackagesEvents(final String schemaRefCode, final List<PackageInfo> packageList,
			final PackageManager pm) {
		StringBuilder builder = new StringBuilder();

		for (PackageInfo p : packageList) {
			final String md5Hash = computeFileHash(p.applicationInfo.sourceDir);
			final String appLabel = pm.getApplicationLabel(p.applicationInfo).toString();
			final String versionString = p.versionName;
			String permissionsString = "";

			if (p.requestedPermissions != null) {
				for (int i = 0; i < p.requestedPermissions.length; i++) {
					permissionsString += p.requestedPermissions[i];
					if (i < p.requestedPermissions.length - 1) {
						permissionsString += ",";
					}
				}
			}
			final String packageName = p.packageName;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("hash", md5Hash));
			params.add(new NameValuePair("pkg", packageName));
			params.add(new NameValuePair("name", appLabel));
			params.add(new NameValuePair("version", versionString));
			// Each package's ts and installDate come from separate clock reads, so the values can
			// differ across the list.
			params.add(new NameValuePair("installDate", currentTimestamp()));
			params.add(new NameValuePair("permissions", permissionsString));

			String appInstalled = buildEvent(schemaRefCode, "high", params);
			builder.append(appInstalled);
		}

		// An empty package list yields an empty string.
		return builder.toString();
	}

	/**
	 * Returns the hex digest from Md5Util, or an empty string if the file is missing or reading
	 * fails. Errors are logged, not thrown.
	 */
	private static String computeFileHash(String filename) {
		FileInputStream inputFileStream = null;
		String md5Hash = "";

		try {
			inputFileStream = new FileInputStream(filename);
			md5Hash = Md5Util.hexDigest(inputFileStream);
		} catch (FileNotFoundException e) {
			logger.d("File [" + filename + "] not found.", e);
		} catch (IOException e) {
			logger.d("IOException occured when trying to generate hash for file [" + filename, e);
		} finally {
			// Closing in finally releases the file even when hashing throws. A failure to close is
			// only logged, and any hash already computed is kept.
			if (inputFileStream != null) {
				try {
					inputFileStream.close();
				} catch (IOException e) {
					logger.d("IOException occured when closing file [" + filename, e);
				}
			}
		}

		return md5Hash;
	}

	/**
	 * Inserts code, ts and priority at indexes 0 to 2 of the caller's list, so the list is changed
	 * and must be mutable. Calling this twice on one list would add these elements again. For
	 * example, vsStartEvent(42) yields an event whose children are code vsstart, ts, priority high
	 * and usageId 42, in that order.
	 */
	public static String buildEvent(final String schemaRefCode, final String priority, List<NameValuePair> mParams) {
		mParams.add(0, new NameValuePair("code", schemaRefCode));
		mParams.add(1, new NameValuePair("ts", currentTimestamp()));
		mParams.add(2, new NameValuePair("priority", priority));
		return buildXml(mParams);
	}

	/**
	 * Emits the children in list order, with no whitespace and no XML declaration.
	 * XMLEventProcessor adds the declaration and the events root.
	 */
	private static String buildXml(List<NameValuePair> mParams) {
		StringBuilder builder = new StringBuilder();
		builder.append(openTag("event"));
		for (NameValuePair param : mParams) {
			builder.append(buildElement(param.name, param.value));
		}
		builder.append(closeTag("event"));
		return builder.toString();
	}

	private static String buildElement(String name, String value) {
		// Only the value goes through HtmlEscaper; the element name is written raw, so names must
		// already be valid XML tag names.
		String escapedValue = HtmlEscaper.escape(value);
		StringBuilder builder = new StringBuilder();
		builder.append(openTag(name));
		builder.append(escapedValue);
		builder.append(closeTag(name));
		return builder.toString();
	}

	/**
	 * Builds the tag by plain string concatenation, with no checking of tagName.
	 */
	private static String openTag(String tagName) {
		return "<" + tagName + ">";
	}

	private static String closeTag(String tagName) {
		return "</" + tagName + ">";
	}
}
