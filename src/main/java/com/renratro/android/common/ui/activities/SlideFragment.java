/*
 * A fragment that inflates whatever layout resource it was created with. newInstance stores the id
 * under "LayoutId" in the arguments bundle, and onCreateView reads it back, so the fragment must
 * be built through newInstance. Fragment arguments survive recreation, so the layout choice does
 * too.
 */
package com.renratro.android.common.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlideFragment extends Fragment {

	public static SlideFragment newInstance(int layoutId) {
		SlideFragment fragment = new SlideFragment();
		Bundle args = new Bundle();
		args.putInt("LayoutId", layoutId);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(getArguments().getInt("LayoutId"), container, false);
		return root;

	}
}
