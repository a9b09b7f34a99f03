/*
 * Turns sync progress into reporting events and hands each one to the EventRecorder from
 * ServiceRegistry, queueing it and flushing at once. recordSyncStart stores the sync type,
 * direction, data type and session id, and later calls reuse them. Most of those calls first check
 * that a session id is set. syncState, updated by the request and complete calls, decides whether
 * a cloud-type parameter is added and whether a cancel is worth reporting. When real-time sync is
 * on and real-time events are enabled, the usual start, request and complete events are
 * suppressed. Exceptions and file transfers are then sent as per-file transfer events instead.
 */
package com.renratro.android.sync.reporting;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;
import com.renratro.android.servicecommon.ama.reporting.protocol.ReportingProtocols;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.reporting.constants.SyncActionNames;
import com.renratro.android.sync.reporting.constants.SyncCompleteDataType;
import com.renratro.android.sync.reporting.model.FileInformation;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SyncReporter {
	private static final Logger logger = LoggerFactory.a(SyncReporter.class);

	/**
	 * Single shared instance; the Context of the first getInstance call is kept for its whole
	 * life.
	 */
	private static SyncReporter instance;

	private EventRecorder reporter;

	/**
	 * Cleared by each request call; recordSyncException sets exceptionReported, and no code here
	 * sets cancelReported.
	 */
	public boolean exceptionReported;
	public boolean cancelReported;
	private String syncType;
	private String syncDirection;
	private String dataType;
	private int batteryLevel;
	/**
	 * Starts at STATENONE; read by buildBaseParameters and isCancelRelevant.
	 */
	private SyncEventState syncState = SyncEventState.STATENONE;
	boolean cloudEnabled;
	boolean multipartSupported = true;
	private Context context;

	/**
	 * synchronized so two threads cannot both create an instance; any later context argument is
	 * ignored.
	 */
	public static synchronized SyncReporter getInstance(Context context) {
		if (instance == null) {
			instance = new SyncReporter(context);
		}

		return instance;
	}

	protected SyncReporter(Context context) {
		this.context = context;
		this.reporter = (EventRecorder) ServiceRegistry.getInstance().get(
				EventRecorder.class);
	}

	public boolean recordSyncStart(String syncType, String syncDirection,
			String dataType, String sessionId, boolean sentInitially) {
		// The fields and session id are stored before any checks, so they are set even when no
		// event is sent and false is returned.
		this.syncType = syncType;
		this.syncState = SyncEventState.SYNCSTART;
		this.syncDirection = syncDirection;
		this.dataType = dataType;
		this.reporter.setSessionId(sessionId);
		boolean result = false;

		// sentInitially true means the start event was already reported, so only the state is
		// refreshed.
		if (!sentInitially) {
			SyncSettings settings = SyncSettings.getInstance();
			// send normal sync-start event
			if (!(settings.isUseRealTimeSync() && settings
					.isSendRealTimeSyncEvents())) {
				// The start event also carries the battery level last given to setBatteryLevel (0
				// if never set).
				List<Parameter> parameters = this.buildBaseParameters(
						syncType, syncDirection, dataType, this.multipartSupported);
				parameters.add(new Parameter("battery-level", String
						.valueOf(this.batteryLevel)));

				Event event = new FileInfoEvent(
						SyncActionNames.syncIntentAction, sessionId, parameters);

				// true only if the recorder accepted the event; the flush happens only then.
				if (this.reporter.queueEvent(event)) {
					this.reporter.flushEvents(this.context);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Common leading parameters for every session-based event; all values are stored as strings.
	 */
	private List<Parameter> buildBaseParameters(String syncType,
			String syncDirection, String dataType, boolean multipartSupported) {
		List<Parameter> parameters = new ArrayList<Parameter>();

		parameters.add(new Parameter("reporting-version",
				ReportingProtocols.protocolV2));

		parameters.add(new Parameter("component", "android"));
		parameters.add(new Parameter("sync-type", syncType));
		parameters.add(new Parameter("sync-direction", syncDirection));
		parameters.add(new Parameter("data-type", dataType));
		parameters.add(new Parameter("multipart-support", String
				.valueOf(multipartSupported)));

		// cloud-type is added only for file-stage events, and only after setCloudEnabled(true) or
		// a cloud exception has switched it on.
		if (cloudEnabled
				&& (this.syncState == SyncEventState.FILESYNCREQUEST || this.syncState == SyncEventState.FILESYNCCOMPLETE)) {
			parameters.add(new Parameter("cloud-type", "ATTCE"));
		}

		return parameters;
	}

	/**
	 * Appends counters from summary to parameters and returns the same list. For FILES it relies
	 * on dataType set by recordSyncStart. The photo group is added when dataType contains "images"
	 * and the video group when it contains "videos", so a type containing both gets both.
	 */
	private List<Parameter> addSummaryParameters(
			SyncCompleteDataType summaryType, List<Parameter> parameters,
			SyncCompleteSummary summary, boolean forCancel) {
		if (summaryType == SyncCompleteDataType.CONTACTS) {
			parameters.add(new Parameter("server-create",
					String.valueOf(summary.createServerCount)));

			parameters.add(new Parameter("server-update",
					String.valueOf(summary.updateServerCount)));

			parameters.add(new Parameter("server-delete",
					String.valueOf(summary.deleteServerCount)));

			parameters.add(new Parameter("device-create",
					String.valueOf(summary.createClientCount)));

			parameters.add(new Parameter("device-update",
					String.valueOf(summary.updateClientCount)));

			parameters.add(new Parameter("device-delete",
					String.valueOf(summary.deleteClientCount)));

			parameters.add(new Parameter("device-failed",
					String.valueOf(summary.deviceFailedCount)));

		} else if (summaryType == SyncCompleteDataType.FILES) {
			if (this.dataType.contains("images")) {
				parameters.add(new Parameter("photo-upload",
						String.valueOf(summary.photoUploadCount)));

				parameters.add(new Parameter("photo-download",
						String.valueOf(summary.photoDownloadCount)));

				parameters.add(new Parameter("photo-client-delete",
						String.valueOf(summary.photoClientDeleteCount)));

				parameters.add(new Parameter("photo-failed",
						String.valueOf(summary.photoFailedCount)));
			}

			if (this.dataType.contains("videos")) {
				parameters.add(new Parameter("video-upload",
						String.valueOf(summary.videoUploadCount)));

				parameters.add(new Parameter("video-download",
						String.valueOf(summary.videoDownloadCount)));

				parameters.add(new Parameter("video-failed",
						String.valueOf(summary.videoFailedCount)));

				parameters.add(new Parameter("video-client-delete",
						String.valueOf(summary.videoClientDeleteCount)));
			}

			// Cancel reports use server-file-update and server-file-delete as key names, where the
			// complete event uses server-update and server-delete.
			if (!forCancel) {
				parameters.add(new Parameter("server-update",
						String.valueOf(summary.mediaFileServerUpdate)));

				parameters.add(new Parameter("server-delete",
						String.valueOf(summary.mediaFileServerDelete)));
			} else {
				parameters.add(new Parameter("server-file-update",
						String.valueOf(summary.mediaFileServerUpdate)));

				parameters.add(new Parameter("server-file-delete",
						String.valueOf(summary.mediaFileServerDelete)));
			}
		}

		return parameters;
	}

	public boolean recordContactSyncRequest(int count, int groupCount) {
		this.exceptionReported = false;
		this.cancelReported = false;
		// State is recorded before the real-time check, so isCancelRelevant sees this step even
		// when no event is sent.
		this.syncState = SyncEventState.CONTACTSYNCREQUEST;

		SyncSettings settings = SyncSettings.getInstance();
		// don't send normal contact-sync-request event
		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents())
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		parameters.add(new Parameter("contact-count", String.valueOf(count)));
		// The group count is only reported when there are contacts; a count of 0 omits it.
		if (count > 0) {
			parameters.add(new Parameter("groups-count",
					String.valueOf(groupCount)));
		}

		Event event = new FileInfoEvent(
				SyncActionNames.contactSyncRequestAction, this.reporter
						.getSessionId(), parameters);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	public boolean recordFileSyncRequest(int imageCount, int videoCount) {
		this.exceptionReported = false;
		this.cancelReported = false;
		this.syncState = SyncEventState.FILESYNCREQUEST;

		SyncSettings settings = SyncSettings.getInstance();
		// don't send normal client-file-sync-request event
		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents())
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		parameters.add(new Parameter("image-count", String.valueOf(imageCount)));
		parameters.add(new Parameter("videos-count", String.valueOf(videoCount)));

		Event event = new FileInfoEvent(
				"ClientFileSyncRequest", this.reporter
						.getSessionId(), parameters);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	public boolean recordContactSyncComplete(SyncCompleteSummary summary) {
		this.syncState = SyncEventState.CONTACTSYNCCOMPLETE;
		return recordSyncComplete(SyncCompleteDataType.CONTACTS, summary);
	}

	public boolean recordFileSyncComplete(SyncCompleteSummary summary) {
		this.syncState = SyncEventState.FILESYNCCOMPLETE;
		return recordSyncComplete(SyncCompleteDataType.FILES, summary);
	}

	private boolean recordSyncComplete(SyncCompleteDataType summaryType,
			SyncCompleteSummary summary) {
		// The session check comes before the real-time check, so a missing session logs a warning
		// even in real-time mode.
		if (!this.checkSyncStarted("Sync Complete"))
			return false;

		SyncSettings settings = SyncSettings.getInstance();
		// don't send sync complete event
		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents())
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		parameters = this.addSummaryParameters(summaryType, parameters,
				summary, false);

		// FILES is the default action; only CONTACTS switches it.
		String action = SyncActionNames.fileSyncCompleteAction;

		if (summaryType == SyncCompleteDataType.CONTACTS) {
			action = SyncActionNames.contactSyncCompleteAction;
		}

		FileInfoEvent event = new FileInfoEvent(action, this.reporter
				.getSessionId(), parameters);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	/**
	 * A session counts as started when the recorder's session id is anything but "nil". setSyncId
	 * can set it without recordSyncStart.
	 */
	private boolean checkSyncStarted(String eventName) {
		boolean result = false;
		if (!this.reporter.getSessionId().equals("nil")) {
			result = true;
		} else {
			logger
					.c("Attempted to record a(n) "
							+ eventName
							+ " event without first recording a Sync Start event!");
		}

		return result;
	}

	public boolean recordCloudException(String filename, String contentHash,
			String fileMimeType, long fileSize, long timestamp,
			String message, boolean cloudEnabled) {
		// Delegates with a null direction, so any transfer event falls back to the stored
		// syncDirection.
		return this.recordCloudExceptionDetailed(filename, contentHash,
				fileMimeType, fileSize, timestamp, message, cloudEnabled, null);
	}
	
	public boolean recordCloudExceptionDetailed(String filename, String contentHash,
			String fileMimeType, long fileSize, long timestamp,
			String message, boolean cloudEnabled, String syncDirection) {

		boolean result = false;
		SyncSettings settings = SyncSettings.getInstance();

		// In real-time mode the session check is skipped and a transfer event is sent with error
		// code 10000. Through sendFileTransfer that gives success "0" and errorCode "10000".
		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents()) {
			
			result = this.sendFileTransfer(filename, timestamp,
					10000, syncDirection);
			
		} else {
			if (!this.checkSyncStarted("Sync Cloud Exception"))
				return result;

			// Set before buildBaseParameters so a file-stage exception can carry cloud-type.
			this.setCloudEnabled(cloudEnabled);

			List<Parameter> parameters = this.buildBaseParameters(this.syncType,
					this.syncDirection, dataType, this.multipartSupported);

			// The per-file direction goes only into FileInformation; the base parameters keep the
			// stored syncDirection.
			FileInformation file = new FileInformation(filename, contentHash,
					fileMimeType, fileSize, timestamp, syncDirection);

			// Only hash, MIME type and size are sent; filename and timestamp are not.
			List<Parameter> fileParams = this.addFileInfoParameters(
					new ArrayList<Parameter>(), file);

			Event event = new FileInfoEvent(SyncActionNames.syncCloudExceptionAction,
					this.reporter.getSessionId(), parameters, fileParams, message);

			if (this.reporter.queueEvent(event)) {
				this.reporter.flushEvents(this.context);
				result = true;
			}
		}
		return result;
	}

	private List<Parameter> addFileInfoParameters(List<Parameter> parameters,
			FileInformation file) {
		parameters.add(new Parameter("hash", file.fileHash));
		parameters.add(new Parameter("mime-type", file.fileMimeType));
		parameters.add(new Parameter("size", String.valueOf(file.fileSize)));
		return parameters;
	}

	private List<Parameter> addNetworkParameters(List<Parameter> parameters,
			NetworkUtil.NetworkInformation networkInfo) {
		// Battery level is included with the network details, so events that use this helper carry
		// it too.
		parameters.add(new Parameter("battery-level", String
				.valueOf(this.batteryLevel)));
		parameters.add(new Parameter("wlan", networkInfo.wifiState));
		parameters.add(new Parameter("cellular-data", networkInfo.mobileState));
		parameters.add(new Parameter("cellular-data-type",
				networkInfo.generation));
		parameters.add(new Parameter("signal-level", networkInfo.signalStrength));

		return parameters;
	}

	public boolean recordSyncWarning(int errorCode, String message,
			NetworkUtil.NetworkInformation networkInfo) {
		// Unlike the request and complete calls, warnings are sent whatever the real-time settings
		// are.
		if (!this.checkSyncStarted("Sync warning Exception"))
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		parameters = this.addNetworkParameters(parameters, networkInfo);

		Event event = new FileInfoEvent(SyncActionNames.syncWarningAction,
				this.reporter.getSessionId(), parameters, errorCode, message);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	public boolean recordSyncWarningWithFile(int errorCode, String message,
			FileInformation file) {
		if (!this.checkSyncStarted("Sync warning Exception"))
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		// File details are added flat among the base parameters here, rather than as a nested
		// group as in recordSyncException.
		if (file != null && file.fileMimeType != null)
			parameters = this.addFileInfoParameters(parameters, file);

		Event event = new FileInfoEvent(SyncActionNames.syncWarningAction,
				this.reporter.getSessionId(), parameters, errorCode, message);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	public boolean recordSyncException(int errorCode, String message,
			NetworkUtil.NetworkInformation networkInfo, String stackTrace, int retryCount, FileInformation file) {
		boolean result = false;
		SyncSettings settings = SyncSettings.getInstance();

		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents()) {
			// Real-time path: values come from file when given, with the stored direction used
			// unless the file carries its own.
			String filename = null;
			long timestamp = 0;
			String syncDir = syncDirection;
			if(file != null) {
				filename = file.fileContentType;
				timestamp = file.timestamp;
				if(file.syncDirection != null) syncDir = file.syncDirection;
			}
			
			result = this.sendFileTransfer(filename, timestamp, errorCode, syncDir);
		} else {
			if (!this.checkSyncStarted("Sync  Exception"))
				return result;

			// Set only on the session-based path, after the session check passes.
			this.exceptionReported = true;

			List<Parameter> parameters = this.buildBaseParameters(
					this.syncType, this.syncDirection, this.dataType,
					this.multipartSupported);

			// A retryCount of -1 omits the retry parameter; 0 and above are reported.
			if (retryCount != -1) {
				parameters.add(new Parameter("connection-retry-count", String
						.valueOf(retryCount)));
			}

			if (networkInfo != null) {
				parameters = this.addNetworkParameters(parameters, networkInfo);
			}

			if (stackTrace != null) {
				parameters.add(new Parameter("stack-trace", stackTrace));
			}

			List<Parameter> fileParameters = null;
			// A file without a MIME type sends no file group; fileParameters stays null and
			// FileInfoEvent writes no file element.
			if (file != null && file.fileMimeType != null)
				fileParameters = addFileInfoParameters(new ArrayList<Parameter>(), file);

			parameters.add(new Parameter("app-version", AppHelper
					.getVersionName(this.context)));

			Event event = new FileInfoEvent(SyncActionNames.syncExceptionAction,
					this.reporter.getSessionId(), parameters, fileParameters, errorCode, message);
			
			if (this.reporter.queueEvent(event)) {
				this.reporter.flushEvents(this.context);
				result = true;
			}
		}
		return result;
	}
	
	public boolean recordSyncFailure(String message) {
		if (!this.checkSyncStarted("Sync  Exception"))
			return false;

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		// The null goes into the file-parameters slot, so no error code is set and only the
		// message is added.
		Event event = new FileInfoEvent(SyncActionNames.syncFailDialogAction,
				this.reporter.getSessionId(), parameters, null, message);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}
	
	public boolean recordSyncCancel(SyncCompleteSummary summary, String message) {
		if (!this.checkSyncStarted("Sync Cancel"))
			return false;

		// Stops before building anything once contact or file completion already covers the
		// session (see isCancelRelevant).
		if (!this.isCancelRelevant()) {
			return false;
		}

		List<Parameter> parameters = this.buildBaseParameters(this.syncType,
				this.syncDirection, this.dataType, this.multipartSupported);

		parameters.add(new Parameter("battery-level", String
				.valueOf(this.batteryLevel)));

		List<Parameter> contactParams = null;
		List<Parameter> fileParams = null;
		
		// A null summary leaves both lists null, so the event has no contact or file groups.
		// Otherwise both groups are filled using the cancel key names.
		if(summary != null) {
			fileParams = new ArrayList<Parameter>();
			contactParams = new ArrayList<Parameter>();
			
			contactParams = this.addSummaryParameters(
					SyncCompleteDataType.CONTACTS, contactParams, summary, true);

			fileParams = this.addSummaryParameters(
					SyncCompleteDataType.FILES, fileParams, summary, true);
		}
		
		// This constructor also renames the file group to "files".
		Event event = new FileInfoEvent(SyncActionNames.syncCancelAction,
				this.reporter.getSessionId(), parameters, fileParams, contactParams, message);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}
	
	public boolean recordFileTransfer(String filename, long timestamp, int errorCode, String syncDirection) {
		boolean result = false;
		SyncSettings settings = SyncSettings.getInstance();

		// Outside real-time mode nothing is sent and false is returned.
		if (settings.isUseRealTimeSync() && settings.isSendRealTimeSyncEvents()) {

			result = this.sendFileTransfer(filename, timestamp, errorCode, syncDirection);
		}
		return result;
	}

	/**
	 * Builds a non-session Event for one file. Example: error code 0 gives success "1" and no
	 * errorCode parameter; error code 7 gives success "0" and errorCode "7". Network details are
	 * read fresh from the device on each call.
	 */
	private boolean sendFileTransfer(String filename, long timestamp, int errorCode, String syncDirection) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		parameters.add(new Parameter("filename", filename));
		parameters.add(new Parameter("sync-direction", syncDirection == null ? this.syncDirection : syncDirection));
		parameters.add(new Parameter("file-creation-time", Long.toString(timestamp)));
		parameters.add(new Parameter("component", "android"));
		parameters.add(new Parameter("success", Integer.toString(errorCode == 0 ? 1 : 0)));
		
		if(errorCode != 0)
			parameters.add(new Parameter("errorCode", Integer.toString(errorCode)));
		
		parameters = addNetworkParameters(parameters, NetworkUtil
				.getNetworkInformation(this.context));

		Event event = new Event(SyncActionNames.fileTransferAction, parameters);

		if (this.reporter.queueEvent(event)) {
			this.reporter.flushEvents(this.context);
			return true;
		}

		return false;
	}

	/**
	 * Trace: CONTACTSYNCCOMPLETE is relevant only when dataType contains "images".
	 * FILESYNCCOMPLETE is never relevant. SYNCSTART, either request state and STATENONE are always
	 * relevant.
	 */
	private boolean isCancelRelevant() {
		boolean result = false;

		if (this.syncState == SyncEventState.CONTACTSYNCCOMPLETE) {
			if (this.dataType.contains("images"))
				result = true;

		} else if (this.syncState != SyncEventState.FILESYNCCOMPLETE) {
			result = true;
		}

		return result;
	}

	public String getSyncId() {
		return this.reporter.getSessionId();
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
		// The level is also passed to the recorder as its retry limit.
		this.reporter.setRetryLimit(batteryLevel);
	}

	public void setSyncId(String syncId) {
		this.reporter.setSessionId(syncId);
	}

	public void setCloudEnabled(boolean cloudEnabled) {
		this.cloudEnabled = cloudEnabled;
	}

}
