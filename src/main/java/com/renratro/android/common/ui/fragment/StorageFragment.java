/*
 * Shows how device storage splits between photos, videos, audio, apps, other files and free space,
 * as a free-percent headline and a five-bar chart. On resume, when the Android_M_Permission flag
 * is off or storage permission is granted, a StorageScanTask registers a local broadcast receiver
 * and makes sure the app storage analyzer service is running. Its background thread then blocks
 * until the receiver stores the app size and wakes it through the StorageStats monitor. It then
 * reads media and volume sizes from StorageCalculator, and on the UI thread computeBreakdown turns
 * the byte counts into percents, bar values and labels before showStats redraws. onStop cancels
 * the task, and without permission a permission pane replaces the chart and scan button.
 */
package com.renratro.android.common.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.activities.PermissionSetupGuideActivity;
import com.renratro.android.common.ui.mts.StorageDetailsActivity;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.receivers.FragmentScanListener;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.mts.service.AppStorageUsageAnalyzerService;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.LocaleUtils;
import com.renratro.android.util.util.ServiceUtil;

import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StorageFragment extends BaseScanableFragment {
	//
	// Logger
	//
	private static final Logger logger = LoggerFactory.getLogger(StorageFragment.class);

	//
	// Nested Types
	//
	public final class StorageStats {
		// State
		private int state = STATE_EMPTY;

		// Raw Numbers
		public long totalBytes; // Amount available to user
		/**
		 * The five byte fields below are filled in by the scan task and the receiver; otherBytes
		 * is only derived in computeBreakdown.
		 */
		public long photoBytes; // User photos
		public long videoBytes; // User videos
		public long audioBytes; // User music
		public long appBytes; // Apps and app data
		public long otherBytes; // Files (non-media)
		public long freeBytes; // Available free space

		// Percents
		public float photoPercentF;
		/**
		 * Unrounded percents of totalBytes; freePercentF drives the headline color in
		 * updateValueText.
		 */
		public float videoPercentF;
		public float audioPercentF;
		public float appPercentF;
		public float otherPercentF;
		public float freePercentF;

		// Rounded Values
		public int photoBarValue;
		/**
		 * Whole-number percents used as bar heights and bar annotations in drawChart.
		 */
		public int videoBarValue;
		public int audioBarValue;
		public int appBarValue;
		public int otherBarValue;
		public int freeBarValue;

		// Formatted Percents
		public String photoLabel;
		/**
		 * Display strings from formatPercent; freeLabel is inserted into the headline text.
		 */
		public String videoLabel;
		public String audioLabel;
		public String appLabel;
		public String otherLabel;
		public String freeLabel;

		/**
		 * Returns the state of the stats. The values are undefined until
		 * {@link StorageFragment#STATE_DONE STATE_DONE} is reached.
		 */
		public int getState() {
			// A new instance reports STATE_EMPTY, which makes showStats skip the headline and draw
			// only the chart.
			return state;
		}

		/** Compute breakdown after collecting all raw statistics. */
		private void computeBreakdown() {
			// Runs on the UI thread from deliverResult, after doInBackground has read the volume
			// and media sizes and the receiver has set appBytes.
			long total = this.totalBytes;
			long free = this.freeBytes;
			long photos = this.photoBytes;
			long videos = this.videoBytes;
			long audios = this.audioBytes;
			long apps = this.appBytes;
			// Whatever the named categories and free space do not cover counts as other files,
			// e.g. total 100, photos 10, videos 5, audio 2, apps 20, free 40 gives others 23.
			long others = total - (photos + videos + audios + apps + free);

			// Each percent is value / total * 100, so with the numbers above others is 23.0 and
			// free is 40.0.
			float photosP = percentOf(photos, total);
			float videosP = percentOf(videos, total);
			float audiosP = percentOf(audios, total);
			float appsP = percentOf(apps, total);
			float othersP = percentOf(others, total);
			float freeP = percentOf(free, total);

			// Math.round gives the nearest whole number, e.g. 12.345 becomes 12 and 12.5 becomes
			// 13.
			int photosR = roundPercent(photosP);
			int videosR = roundPercent(videosP);
			int audiosR = roundPercent(audiosP);
			int appsR = roundPercent(appsP);
			int othersR = roundPercent(othersP);
			int freeR = roundPercent(freeP);

			if (photosP == photosR) {
				photosP = photosR;
			}
			if (videosP == videosR) {
				videosP = videosR;
			}
			if (audiosP == audiosR) {
				audiosP = audiosR;
			}
			if (appsP == appsR) {
				appsP = appsR;
			}
			if (othersP == othersR) {
				othersP = othersR;
			}
			if (freeP == freeR) {
				freeP = freeR;
			}

			// Whole values lose the decimals, so 23.0 becomes "23", while 12.345 becomes "12.3"
			// with one decimal.
			String photosS = formatPercent(photosP);
			String videosS = formatPercent(videosP);
			String audiosS = formatPercent(audiosP);
			String appsS = formatPercent(appsP);
			String othersS = formatPercent(othersP);
			String freeS = formatPercent(freeP);

			// The raw fields are stored back together with otherBytes, which gets its value only
			// here.
			this.totalBytes = total;
			this.photoBytes = photos;
			this.videoBytes = videos;
			this.audioBytes = audios;
			this.appBytes = apps;
			this.freeBytes = free;
			this.otherBytes = others;

			this.photoPercentF = photosP;
			this.videoPercentF = videosP;
			this.audioPercentF = audiosP;
			this.appPercentF = appsP;
			this.otherPercentF = othersP;
			this.freePercentF = freeP;

			this.photoBarValue = photosR;
			this.videoBarValue = videosR;
			this.audioBarValue = audiosR;
			this.appBarValue = appsR;
			this.otherBarValue = othersR;
			this.freeBarValue = freeR;

			this.photoLabel = photosS;
			this.videoLabel = videosS;
			this.audioLabel = audiosS;
			this.appLabel = appsS;
			this.otherLabel = othersS;
			this.freeLabel = freeS;

			// Set after every derived field is written, so a reader that sees STATE_DONE in
			// showStats finds all values filled.
			this.state = STATE_DONE;

			logger.d(String
							.format("Photos: %d, Audio: %d, Video: %d, Free: %d, Total: %d", photos, audios, videos, free, total));
		}
	}

	/**
	 * Single-use AsyncTask: each scan builds a new instance with its own StorageStats, which
	 * replaces the fragment's stats only when a result is delivered to a live activity.
	 */
	private final class StorageScanTask extends AsyncTask<Void, Void, Void> {
		// State
		private final Context context;
		private final StorageStats stats;
		/**
		 * Set by the receiver on the main thread and polled by the background thread; both writes
		 * and the wait happen under the stats monitor.
		 */
		private boolean resultReceived;

		// Sub-components
		private BroadcastReceiver receiver;

		public StorageScanTask(Context context) {
			this.context = context;
			this.stats = new StorageStats();
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the receiver and
			// service start are in place before the background thread starts waiting.
			showProgress();
			registerReceiver();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Blocks until the app-size broadcast arrives or the task is cancelled.
			awaitReceiver();

			if (!isCancelled()) {
				Context context = this.context;
				// After a cancel the sizes are not read; the stats stay unfilled and onCancelled
				// runs instead of onPostExecute.
				StorageCalculator calc = StorageCalculator.getInstance(context);

				this.stats.photoBytes = calc.getImagesBytes();
				this.stats.videoBytes = calc.getVideoBytes();
				this.stats.audioBytes = calc.getAudioBytes();

				StorageSizes storageSizes = calc.getStorageSizes();
				this.stats.totalBytes = storageSizes.getTotalSize();
				this.stats.freeBytes = storageSizes.getFreeSize();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// Runs on the UI thread only if the task was not cancelled.
			deliverResult(param);
		}

		@Override
		protected void onCancelled(Void param) {
			// Removes the receiver if the task was cancelled before any scan result arrived.
			handleCancel(param);
		}

		protected void deliverResult(Void param) {
			// A fragment that is no longer attached skips both the breakdown and the redraw, so a
			// late result is dropped.
			if (StorageFragment.this.getActivity() != null) {
				this.stats.computeBreakdown();
				StorageFragment.this.stats = this.stats;
				showStats(stats);
			}
		}

		protected void handleCancel(Void param) {
			unregisterReceiver();
		}

		/**
		 * The first check outside the lock avoids locking once the result is in; the second check
		 * inside the lock ensures a notify sent just before wait is not missed.
		 */
		private void awaitReceiver() {
			for (;;) {
				if (resultReceived || isCancelled()) {
					break;
				}

				synchronized (stats) {
					if (resultReceived || isCancelled()) {
						break;
					}

					try {
						// cancel(true) interrupts this thread; the interrupt ends the wait and the
						// loop then exits on isCancelled.
						stats.wait();
					} catch (InterruptedException ie) {
						// Interrupts may be ignored
					}
				}
			}
		}

		private void registerReceiver() {
			this.receiver = new ScanResultReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_STORAGE_SCAN_RESULT);

			// The receiver is registered on the local broadcast manager, so it only hears
			// broadcasts sent through it inside this process.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);

			// Ensure service is started
			ImplementationRegistry registry = ImplementationRegistry.getInstance();
			Class<?> service = registry.getImplementationClass(AppStorageUsageAnalyzerService.class);
			// The analyzer class comes from ImplementationRegistry and is only started if it is
			// not already running.
			if (!ServiceUtil.isServiceRunning(context, service)) {
				Intent collectIntent = new Intent(context, service);
				context.startService(collectIntent);
			}
		}

		private void unregisterReceiver() {
			if (receiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
				receiver = null;
			}
		}

		/**
		 * Handles a single scan result: it unregisters itself first, so later broadcasts do not
		 * overwrite appBytes.
		 */
		private final class ScanResultReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (AppConstants.ACTION_STORAGE_SCAN_RESULT.equals(intent.getAction())) {
					unregisterReceiver();

					long appsFullSize, appsSystemSize;

					appsFullSize = intent.getLongExtra("com.renratro.android.extra.intent.storage.scan.total", 0);
					appsSystemSize = intent.getLongExtra("com.renratro.android.extra.intent.storage.scan.system", 0);

					// App bytes exclude the system part, e.g. a total of 900 and a system share of
					// 300 give 600; a missing extra counts as 0.
					stats.appBytes = appsFullSize - appsSystemSize;

					synchronized (stats) {
						// appBytes is written before this block, so the woken background thread
						// finds it already set.
						resultReceived = true;
						stats.notify();
					}
				}
			}
		}
	}

	/// Decimal places of a percent shown in the String format
	protected final static int PRECISION = 1;

	/**
	 * Values returned by StorageStats.getState; only STATE_DONE makes showStats show the headline.
	 */
	private static final int STATE_EMPTY = 1;
	private static final int STATE_DONE = 2;

	//
	// Views
	//
	protected ScrollView scrollView;
	protected LinearLayout detailsLayout; // dynamic layout
	protected TextView valueText;
	protected LinearLayout progressLayout;
	protected SubmitProcessButton scanButton;
	protected SubmitProcessButton permissionButton;
	protected RelativeLayout permissionLayout;

	//
	// Sub-components
	//
	private StorageScanTask storageScanTask;
	/**
	 * Holds the last stats shown; onResume replaces it with an empty instance and deliverResult
	 * with the computed one.
	 */
	private StorageStats stats;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up later in onStart, after this layout has been attached.
		return inflater.inflate(ResourceIds.LayoutIds.storage_detail_layout, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without a view none of the fields below are bound, and showStats, showProgress and the
		// permission toggles in onResume would have nothing to act on.
		if (getView() != null) {
			scrollView = (ScrollView) getView().findViewById(ResourceIds.Id.storage_fragment_view);
			detailsLayout = (LinearLayout) getView().findViewById(ResourceIds.Id.storage_details_linear);
			valueText = (TextView) getView().findViewById(ResourceIds.Id.storage_value);
			progressLayout = (LinearLayout) getView().findViewById(ResourceIds.Id.progress_bar_linear);

			// setup scan button listener
			scanButton = getProgressButton();
			setupScanButton();

			//Load help partial page for large screens
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& isLargeScreen()) {
				// The help page is loaded only in landscape on devices that DeviceUtils treats as
				// non-phone.
				WebView helpWebView = (WebView) getView().findViewById(ResourceIds.Id.storage_dynamic_help);
				SyncStatusUi.loadWebPage(getActivity(), helpWebView, "help_storage");
			}

			permissionLayout = (RelativeLayout) getView().findViewById(ResourceIds.Id.enable_permission_relative);
			permissionButton = findPermissionButton();
			setupPermissionButton();

			// The flag defaults to false, so by default no permission check is made and the chart
			// pane stays visible.
			if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)) {
				if (!PermissionUtil.hasPermission(getActivity().getApplicationContext(),
						Manifest.permission_group.STORAGE)) {
					scrollView.setVisibility(View.GONE);
					scanButton.setVisibility(View.GONE);
					permissionLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any running scan so its receiver is removed and no result is delivered to a
		// stopped fragment.
		cancelScan();
	}

	@Override
	public void onResume() {
		super.onResume();

		// This check is repeated on every resume, so returning from the permission guide with the
		// permission granted brings the chart back and starts a scan.
		if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)) {
			if (PermissionUtil.hasPermission(getActivity().getApplicationContext(), Manifest.permission_group.STORAGE)) {
				stats = new StorageStats();
				startScanTask(stats);
				showStats(stats);
				scrollView.setVisibility(View.VISIBLE);
				scanButton.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Drawing the empty stats right away clears the old chart and shows zero-height bars
			// until the scan result arrives.
			stats = new StorageStats();
			startScanTask(stats);
			showStats(stats);
		}
	}

	/**
	 * Cancels any earlier task first, so only one receiver and one result delivery are active at a
	 * time.
	 */
	private void startScanTask(StorageStats stats) {
		cancelScan();
		storageScanTask = new StorageScanTask(getActivity());
		storageScanTask.execute();
	}

	private void cancelScan() {
		if (storageScanTask != null) {
			// An AsyncTask can run only once, so the reference is dropped and startScanTask always
			// creates a new task.
			storageScanTask.cancel(true);
			storageScanTask = null;
		}
	}

	protected void showProgress() {
		// Switch to progress pane
		valueText.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	protected void showValue() {
		// Switch to success pane
		valueText.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing when the view is gone, which protects a result arriving after the fragment lost
	 * its view.
	 */
	protected void showStats(StorageStats stats) {

		// If this fragment isn't valid to view
		if (getView() == null) {
			return;
		}

		// Clears the previous chart; without it every redraw would add another chart below the old
		// one.
		detailsLayout.removeAllViewsInLayout();
		// The headline and the onStatsBound hook run only for finished stats, while the chart is
		// drawn for both states.
		if (stats.getState() == STATE_DONE) {
			// Show value
			showValue();
			updateValueText(stats);

			// Do any child work
			onStatsBound(stats);
		}

		drawChart(stats);
	}

	/**
	 * Hook for subclasses, called after the headline has been filled with finished stats.
	 */
	protected void onStatsBound(StorageStats stats) {
	}

	protected float percentOf(long value, long total) {
		// Float division, e.g. 25 of 200 gives 12.5; a total of 0 gives a non-finite result.
		return ((float) value) / total * 100;
	}

	// TODO seems suspicious. Definitely "Non", but not "Large"
	protected boolean isLargeScreen() {
		// Returns the non-phone device check from DeviceUtils.
		return DeviceUtils.isNonPhoneDevice(getActivity());
	}

	public void setupScanButton() {
		getProgressButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the flag at its default of false, a click opens the scan progress activity
				// instead of running the scan in this fragment.
				if (ConfigurationManager.getInstance().get("animate_fragment_scan_button", Boolean.class, false)) {
					startScan();
				} else {
					startScanProgressActivity();
				}
			}
		});
	}

	@Override
	protected SubmitProcessButton getProgressButton() {
		// Reads from the current view, so it must only be called while the fragment has one.
		return (SubmitProcessButton) getView().findViewById(ResourceIds.Id.storage_scan_button);
	}

	/**
	 * Takes the largest of the five chart bars; the free value is left out because it has no bar.
	 */
	private int maxBarValue(StorageStats stats) {
		int[] values = new int[] {
				stats.photoBarValue,
				stats.videoBarValue,
				stats.audioBarValue,
				stats.appBarValue,
				stats.otherBarValue
		};

		int maxValue = values[0];
		for (int i = 1; i < values.length; i++) {
			int value = values[i];
			if (value > maxValue) {
				maxValue = value;
			}
		}

		return maxValue;
	}

	protected void updateValueText(StorageStats stats) {
		// Headline color bands: up to 30 percent free is brown, between 30 and 75 gray, and 75 or
		// more green.
		float freePercent = stats.freePercentF;
		String value = stats.freeLabel;

		// Set the text color based on percent free
		if (freePercent <= 30) {
			valueText.setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_BROWN));
		} else if (freePercent > 30 && freePercent < 75) {
			valueText.setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_GRAY));
		} else if (freePercent >= 75) {
			valueText.setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN));
		}

		valueText.setText(getString(ResourceIds.StringIds.storage_percent_free, value));
	}

	protected int roundPercent(float percent) {
		// Half values round up, e.g. 2.5 gives 3 and -2.5 gives -2.
		return Math.round(percent);
	}

	protected String formatPercent(float percent) {
		// A zero gives "0"; other whole values drop the decimals, e.g. 40.0 gives "40"; the rest
		// get PRECISION decimals in the default locale's format.
		if (percent == 0) {
			return "0";
		} else if (percent == (int) percent) {
			return Integer.toString((int) percent);
		} else {
			return String.format(Locale.getDefault() , "%." + PRECISION + "f", percent);
		}
	}

	/** Draws the Bar Chart **/
	protected void drawChart(StorageStats stats) {

		FragmentActivity parentActivity = getActivity();
		DisplayMetrics dm = getResources().getDisplayMetrics();

		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		/**
		 *  We are not displaying labels on x axis and y axis.
		 *  Labels on X axis are displayed below the chart because of the way it is implemented in achartEngine
		 * */
		multipleRenderer.setXLabels(0);
		multipleRenderer.setYLabels(0);
		multipleRenderer.setXLabelsColor(getResources().getColor(ResourceIds.ColorResources.FONT_COLOR));
		multipleRenderer.setAxesColor(getResources().getColor(ResourceIds.ColorResources.STORAGE_CHART));
		// One sixth of headroom above the tallest bar leaves room for its annotation, e.g. a
		// tallest bar of 60 gives an axis maximum of 70.
		multipleRenderer.setYAxisMax(maxBarValue(stats) * 7.0 / 6.0);
		multipleRenderer.setYAxisMin(0);

		/**
		 * Change to dimen resource start
		 */
		multipleRenderer.setXAxisMin(0);
		// The x range 0 to 6 leaves a margin on each side of the five bars placed at x 1 to 5.
		multipleRenderer.setXAxisMax(6);
		multipleRenderer.setBarWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(ResourceIds.DimenIds.storage_bar_width), dm));
		multipleRenderer.setBarSpacing(2);
		/**
		 * Change to dimension resource end
		 */

		multipleRenderer.setZoomButtonsVisible(false);
		multipleRenderer.setZoomEnabled(false, false);
		multipleRenderer.setPanEnabled(false, false);
		multipleRenderer.setBackgroundColor(Color.WHITE);
		multipleRenderer.setMarginsColor(getResources().getColor(ResourceIds.ColorResources.STORAGE_CHART));
		multipleRenderer.setMargins(new int[]{0, 0, 0, 0});
		multipleRenderer.setShowLegend(false);
		multipleRenderer.setShowTickMarks(false);
		multipleRenderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources()
				.getInteger(ResourceIds.DimenIds.storage_bar_title_size), dm));
		multipleRenderer.setInScroll(true);

		String[] barTitles = getResources().getStringArray(ResourceIds.ArrayResources.storage_graph_labels);
		// Index 0 adds nothing, so title n-1 is placed at x = n, matching the bar positions 1 to
		// 5.
		for (int i = 0; i <= barTitles.length; i++) {
			if (i > 0) {
				multipleRenderer.addXTextLabel(i, barTitles[i - 1]);
			}
		}

		int photos = stats.photoBarValue;
		int videos = stats.videoBarValue;
		int audios = stats.audioBarValue;
		int apps = stats.appBarValue;
		int others = stats.otherBarValue;

		// Series order must match the storage_graph_labels order and the annotation x positions
		// below.
		CategorySeries mostDownloadedAppsSeries = new CategorySeries("categories");
		mostDownloadedAppsSeries.add(photos);
		mostDownloadedAppsSeries.add(videos);
		mostDownloadedAppsSeries.add(audios);
		mostDownloadedAppsSeries.add(apps);
		mostDownloadedAppsSeries.add(others);

		XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();
		multipleSeriesDataset.addSeries(mostDownloadedAppsSeries.toXYSeries());

		//Add annotations
		XYSeries xyMostDownloadedAppsSeries = multipleSeriesDataset.getSeriesAt(0);
		// French locales get a space between the number and the percent sign.
		String suffix = LocaleUtils.isFrenchLocale(parentActivity) ? " " : "";
		suffix += getString(ResourceIds.StringIds.percent);
		// Annotations are positioned in data units, so the gap lifts each label 0.1 percent above
		// its bar top.
		double annotationGap = 0.1;
		// These values are the data coordinates so this positions the annotations
		// at the top of the bars (plus the gap to keep them from the line)
		xyMostDownloadedAppsSeries.addAnnotation(photos + suffix, 1, photos + annotationGap);
		xyMostDownloadedAppsSeries.addAnnotation(videos + suffix, 2, videos + annotationGap);
		xyMostDownloadedAppsSeries.addAnnotation(audios + suffix, 3, audios + annotationGap);
		xyMostDownloadedAppsSeries.addAnnotation(apps + suffix, 4, apps + annotationGap);
		xyMostDownloadedAppsSeries.addAnnotation(others + suffix, 5, others + annotationGap);

		XYSeriesRenderer xyMostDownloadedAppsSeriesRenderer = new XYSeriesRenderer();
		xyMostDownloadedAppsSeriesRenderer.setColor(getResources().getColor(
				ResourceIds.ColorResources.STORAGE_CHART));
		xyMostDownloadedAppsSeriesRenderer.setFillPoints(true);
		// Built-in value labels are turned off because the annotations above already show each
		// bar's percent.
		xyMostDownloadedAppsSeriesRenderer.setDisplayChartValues(false);
		// Set the annotation text appearance
		xyMostDownloadedAppsSeriesRenderer.setAnnotationsColor(getResources().getColor(
				ResourceIds.ColorResources.BG_GRAY));
		xyMostDownloadedAppsSeriesRenderer.setAnnotationsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				getResources().getInteger(ResourceIds.DimenIds.annotations_text_size), dm));
		xyMostDownloadedAppsSeriesRenderer.setAnnotationsTextAlign(Paint.Align.CENTER);

		multipleRenderer.addSeriesRenderer(xyMostDownloadedAppsSeriesRenderer);

		// A new chart view is built on every redraw from the current bar values.
		GraphicalView chartView = ChartFactory.getBarChartView(parentActivity, multipleSeriesDataset,
				multipleRenderer, BarChart.Type.DEFAULT);
		chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The chart fills the details layout that showStats cleared just before.
		detailsLayout.addView(chartView);

		chartView.d();
	}

	@Override
	protected FragmentScanListener.ScanType getScanType() {
		// Identifies this fragment's scan to the base class's scan handling.
		return FragmentScanListener.ScanType.StorageScan;
	}

	@Override
	protected int getScanTitleResId() {
		return ResourceIds.StringIds.storage_button_text;
	}

	@Override
	protected ListenerGroup createScanTask() {
		// Returns the media reporter from the shared ScanProgressTracker for the active activity.
		return ScanProgressTracker.getInstance(getActivity()).getMediaReporter();
	}

	@Override
	protected Class<?> getScanResultActivity() {
		ImplementationRegistry registry = ImplementationRegistry.getInstance();
		// The result activity is resolved through ImplementationRegistry, so a registered
		// implementation class replaces StorageDetailsActivity.
		return registry.getImplementationClass(StorageDetailsActivity.class);
	}

	@Override
	public int getTitleResId() {
		return ResourceIds.StringIds.main_menu_feature_storage;
	}

	protected SubmitProcessButton findPermissionButton() {
		return (SubmitProcessButton) getView().findViewById(ResourceIds.Id.enable_permission_button);
	}

	public void setupPermissionButton() {
		findPermissionButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide activity receives the storage permission group as an extra to check.
				Intent permissionSetUpIntent = new Intent(getActivity(), PermissionSetupGuideActivity.class);
				permissionSetUpIntent.putExtra("checkPermissionExtra",
						Manifest.permission_group.STORAGE);
				// NEW_TASK with SINGLE_TOP keeps repeated taps from stacking several guide screens
				// when one is already on top.
				permissionSetUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(permissionSetUpIntent);
			}
		});
	}
}
