/*
 * Fragment base that starts a full app and media scan through the registered ThreatScanService and
 * then opens the scan progress screen. startScanIfNeeded is the entry point, and both the feature
 * switch and the progress screen class can be overridden.
 */
package com.renratro.android.common.ui.activities;

import android.content.Intent;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.ui.fragment.BaseFragment;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultProgressBarActivity;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ThreatScanMainActivity extends BaseFragment
{
    protected static final Logger logger = LoggerFactory.a(ThreatScanMainActivity.class);

	/**
	 * With the security feature off, nothing happens. Otherwise the progress screen opens every
	 * time, and the service starts only when SecurityPrefs reports no scan in progress, so a
	 * repeat call during a scan only opens the progress screen.
	 */
	protected void startScanIfNeeded()
	{
			if (isSecurityFeatureEnabled())
			{
					SecurityPrefs prefs = SecurityPrefs.getInstance(getActivity().getApplicationContext());

					// Only start a scan if one isn't in progress
					if (!prefs.isThreatScanInProgress())
					{
							AllAppScan appScan = new AllAppScan();
							AllMediaScan mediaScan = new AllMediaScan();

							Intent intent = new Intent(getActivity(),
											ImplementationRegistry.getInstance().getImplementationClass(ThreatScanService.class));
							intent.putExtra("scan_to_add_extra", appScan);
							intent.putExtra("second_scan_to_add_extra", mediaScan);

							getActivity().startService(intent);
					}
					// Show the scan progress per apk screen
					startScanProgressActivity();
			}
	}
	
	private void startScanProgressActivity()
	{
			Intent intent = new Intent(getActivity(), getScanProgressActivityClass());
			startActivity(intent);
	}

	protected boolean isSecurityFeatureEnabled()
	{
			// Passes true as the fallback value for ShowSecurityFeature.
			return ConfigurationManager.getInstance().get("ShowSecurityFeature", Boolean.class, true);
	}
	
	/**
	 * Overridable hook returning the registered implementation of the default progress-bar
	 * activity.
	 */
	protected Class<?> getScanProgressActivityClass()
	{
		return ImplementationRegistry.getInstance().getImplementationClass(ThreatScanDefaultProgressBarActivity.class);
	}
}
