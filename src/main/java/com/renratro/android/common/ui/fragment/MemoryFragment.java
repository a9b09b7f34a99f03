/*
 * Shows a memory-based speed gauge: a scan service runs in the background, and a receiver
 * registered only while resumed hands each memory result to memoryScanListener. The listener
 * rotates a needle image and sets a rating text and colour. Readings are compared with the last
 * values in static fields, so an identical result causes no new animation; onCreateView resets
 * those fields. The scan button, scan type and result screen are supplied to BaseScanableFragment
 * through the overridden hooks.
 */
package com.renratro.android.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.mts.MemoryDetailsActivity;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.receivers.FragmentScanListener;
import com.renratro.android.common.ui.receivers.MemoryScanCompleteBroadcastReceiever;
import com.renratro.android.common.ui.receivers.ResultCallback;
import com.renratro.android.common.ui.services.ScanMemoryService;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.ServiceUtil;

public class MemoryFragment extends BaseScanableFragment {

  /**
   * Angle the needle was last rotated to, from 0 to 180; each animation starts here. Static, so
   * shared across instances.
   */
  private static float needleAngle = 0;
  protected LinearLayout progressBarLayout;
  protected TextView speedValue;
  protected TextView speedScanSummaryTitle;
  protected TextView speedScanSummaryNote;
  /**
   * -1 so the first non-negative reading after onCreateView always counts as a change.
   */
  private static long lastMemoryValue = -1;
  private static long lastMemoryTotal = -1;
  /**
   * True only between onResume and onPause; results arriving outside that window are ignored.
   */
  private boolean isScanActive;

  @Override
  public int getTitleResId() {
    return StringIds.main_menu_feature_speed;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getView() != null) {
      progressBarLayout = (LinearLayout) getView().findViewById(Id.progress_bar_linear);
      speedValue = (TextView) getView().findViewById(Id.speed_value);
      speedScanSummaryNote = (TextView) getView().findViewById(Id.speed_scan_summary_note);
      speedScanSummaryTitle = (TextView) getView().findViewById(Id.speed_scan_summary_title);
      // Title and note stay hidden unless show_device_speed_summary is set; updateSpeedText writes
      // the note text either way.
      if (ConfigurationManager.getInstance().get("show_device_speed_summary", Boolean.class,
              false)) {
        speedScanSummaryNote.setVisibility(View.VISIBLE);
        speedScanSummaryTitle.setVisibility(View.VISIBLE);
      }
      // Scan button either animates in place or opens the scan progress screen
      getProgressButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ConfigurationManager.getInstance().get("animate_fragment_scan_button",
                  Boolean.class, false)) {
            startScan();
          } else {
            startScanProgressActivity();
          }
        }
      });

      // Set up dynamic help content if necessary
      if (getView().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
              && shouldShowDynamicHelp()) {
        WebView dynamicHelp = (WebView) getView().findViewById(Id.speed_dynamic_help);
        SyncStatusUi.loadWebPage(getActivity().getApplicationContext(), dynamicHelp, "help_speed");
      }
    }
  }

  protected boolean shouldShowDynamicHelp() {
    // Default shows help only on devices DeviceUtils reports as non-phone; subclasses can override
    // it.
    return DeviceUtils.isNonPhoneDevice(getActivity());
  }

  @Override
  protected FragmentScanListener.ScanType getScanType() {
    return FragmentScanListener.ScanType.MemoryScan;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cleared before unregistering, so a result delivered during teardown is dropped.
    isScanActive = false;
    try {
      // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
      // which the catch absorbs.
      getActivity().unregisterReceiver(memoryScanReceiver);
    } catch (IllegalArgumentException e) {
      // Empty catch ok as in this case it is never bound.
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered for the memory-scan-complete action only for the resumed period.
    getActivity()
            .registerReceiver(memoryScanReceiver,
                    new IntentFilter("com.renratro.android.common.receiver.intent.ACTION_MEM_SCAN_COMPLETE"));
    isScanActive = true;

    Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(
            ScanMemoryService.class);
    // The scan service implementation is started only when it is not already running.
    if (!ServiceUtil.isServiceRunning(getActivity(), serviceClass)) {
      getActivity().startService(new Intent(getActivity(), serviceClass));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Resets the static gauge state for a new view, so the needle starts from 0 and the first
    // reading is applied.
    needleAngle = 0;
    lastMemoryValue = -1;
    lastMemoryTotal = -1;
    return inflater.inflate(LayoutIds.memory_details_fragment, container, false);
  }

  /**
   *
   * @param freeMem
   *          - The available memory on the device.
   * @param totalMem
   *          - The total memory on the device.
   * @param lowMemorySituation
   *          - A flag indicating if the device is in very low memory situation.
   */
  protected void updateSpeedText(long freeMem, long totalMem, boolean lowMemorySituation) {
    // A total of zero or less is treated as no reading yet: the progress layout shows and the
    // value text hides.
    if (totalMem > 0) {
      progressBarLayout.setVisibility(View.GONE);
      speedValue.setVisibility(View.VISIBLE);
      // Truncating integer percentage: 299 free of 1000 total gives 29900 / 1000 = 29.
      int freeMemoryPercent = (int) ((100 * freeMem) / totalMem);
      // The low-memory flag takes priority; otherwise 30 or less is slow, 31 to 74 average and 75
      // or more very fast, e.g. 60 gives average.
      if (lowMemorySituation) {
        speedValue.setTextColor(getResources().getColor(ColorResources.COLOR_RED));
        speedValue.setText(StringIds.text_very_slow);
        speedScanSummaryNote.setText(StringIds.text_very_slow);
      } else if (freeMemoryPercent <= 30) {
        speedValue.setTextColor(getResources().getColor(ColorResources.BG_BROWN));
        speedValue.setText(StringIds.text_slow);
        speedScanSummaryNote.setText(StringIds.text_slow);
      } else if (freeMemoryPercent > 30 && freeMemoryPercent < 75) {
        speedValue.setTextColor(getResources().getColor(ColorResources.BG_GRAY));
        speedValue.setText(StringIds.text_avg);
        speedScanSummaryNote.setText(StringIds.text_avg);
      } else if (freeMemoryPercent >= 75) {
        speedValue.setTextColor(getResources().getColor(ColorResources.COLOR_GREEN));
        speedValue.setText(StringIds.text_very_fast);
        speedScanSummaryNote.setText(StringIds.text_very_fast);
      }
    } else {
      progressBarLayout.setVisibility(View.VISIBLE);
      speedValue.setVisibility(View.GONE);
    }
  }

  private final ResultCallback<MemoryScanCompleteBroadcastReceiever.MemoryStatus> memoryScanListener = new ResultCallback<MemoryScanCompleteBroadcastReceiever.MemoryStatus>() {
    @Override
    public void onResult(MemoryScanCompleteBroadcastReceiever.MemoryStatus result) {
      if (isScanActive) {
        long freeMem = result.getFreeMemory();
        long totalMem = result.getTotalMemory();
        // Only a changed reading animates and updates the text, since each rotation starts a new
        // 600 ms animation.
        if (freeMem != lastMemoryValue || totalMem != lastMemoryTotal) {
          lastMemoryValue = freeMem;
          lastMemoryTotal = totalMem;
          rotateNeedle(freeMem, totalMem);
          updateSpeedText(freeMem, totalMem, result.isLowMemory());
        }
      }
    }
  };

  private final BroadcastReceiver memoryScanReceiver = new MemoryScanCompleteBroadcastReceiever(
          memoryScanListener);

  private double computeNeedleAngle(long freeMem, long totalMem) {
    int percentage = 0;
    if (totalMem > 0) {
      // Free memory as an integer percentage, scaled to 0 to 180 degrees: 300 of 1000 gives 30,
      // then 30 * 180 / 100 = 54.
      percentage = Math.round((100 * freeMem) / totalMem);
      return ((float) (percentage * 180 / 100));
    } else {
      return 0;
    }
  }

  protected void rotateNeedle(long freeMem, long totalMem) {
    if (getView() != null) {
      float degree = (float) computeNeedleAngle(freeMem, totalMem);
      ImageView needleImage = (ImageView) getView().findViewById(Id.speed_needle);
      // Rotates about the image centre from the previous angle to the new one; fillAfter keeps the
      // needle at the end angle.
      RotateAnimation anima = new RotateAnimation(needleAngle, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
              RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      anima.setInterpolator(new LinearInterpolator());
      anima.setDuration(600);
      anima.setFillAfter(true);
      needleImage.startAnimation(anima);
      needleImage.refreshDrawableState();
      // Saved as the start angle for the next rotation.
      needleAngle = degree;
    }
  }

  @Override
  protected SubmitProcessButton getProgressButton() {
    return (SubmitProcessButton) getView().findViewById(Id.memory_scan_button);
  }

  @Override
  protected int getScanTitleResId() {
    return StringIds.memory_scan_button;
  }

  @Override
  protected ListenerGroup createScanTask() {
    // Supplies the scan progress tracker's data reporter as the scan task.
    return ScanProgressTracker.getInstance(getActivity()).getDataReporter();
  }

  @Override
  protected Class<?> getScanResultActivity() {
    return ImplementationRegistry.getInstance().getImplementationClass(MemoryDetailsActivity.class);
  }

}
