/*
 * Shows a support help page in a WebView: onResume calls loadHelp on every return, which loads the
 * help_support page through SyncStatusUi into the layout from getLayoutId.
 */
package com.renratro.android.common.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.SyncStatusUi;

public class SupportFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		loadHelp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	protected int getLayoutId() {
		return ResourceIds.LayoutIds.support_fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadHelp() {
		// Skips the load when the fragment has no view, e.g. once its view has been destroyed.
		if (getView() != null) {
			WebView helpWebView = (WebView) getView().findViewById(ResourceIds.Id.support_dynamic_help);
			SyncStatusUi.loadWebPage(getActivity().getApplicationContext(), helpWebView, "help_support");
		}
	}

	@Override
	public int getTitleResId() {
		return ResourceIds.StringIds.main_action_bar_support;
	}
}
