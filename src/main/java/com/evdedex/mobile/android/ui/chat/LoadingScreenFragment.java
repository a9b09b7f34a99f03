/*
 * Shows a full-screen loading card: a bold title, a subtitle and an image, stacked vertically and
 * centred over a gradient background. onCreate reads colours, font sizes and the spin flag from
 * branding config into fields, and onCreateView reads those fields, so the config must be loaded
 * first. The image spins only when branding enables it. A tap anywhere on the screen asks the
 * hosting ChatMainActivity to end the chat if it is idle.
 */
package com.evdedex.mobile.android.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.resources.EmptyStub;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;

/**
 * Loading screen fragment - shows a title, a sub title and an optionally
 * spinning loading image
 *
 */
public class LoadingScreenFragment extends Fragment {

	/**
	 * All style fields start at -1 until applyStyleFromConfig overwrites them; as an Android
	 * colour int, -1 is opaque white.
	 */
	private int titleColor = -1;
	private int titleFontSize = -1;
	private int subtitleColor = -1;
	private int subtitleFontSize = -1;
	private int backgroundColor = -1;
	private boolean spinEnabled = false; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which reads every style field set here.
		applyStyleFromConfig();
		// Both checks are needed: the fragment may not be attached yet, and the activity theme may
		// have no action bar.
		if (getActivity() != null && getActivity().getActionBar() != null) {
			getActivity().getActionBar().hide();
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Marks the chat window as shown in the shared StateHandler; WebViewFragment.onCreate sets
		// the same flag back to false.
		StateHandler.setWindowShown(true);		
		
		LinearLayout holder = new LinearLayout(getActivity());
		holder.setOrientation(LinearLayout.VERTICAL);
		
		TextView loadingLabel = new TextView(getActivity());
		loadingLabel.setText(LocalizedStringsHandler.getString("LoadingScreen.LoadingLabel"));
		loadingLabel.setTypeface(BrandingUtils.getFont(), Typeface.BOLD);
		// Size is in scaled pixels, so the user's system font scale applies on top of the branded
		// size.
		loadingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize);
		loadingLabel.setTextColor(titleColor);
		loadingLabel.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, not dp; bottom padding is 0 so the title sits close to the
		// subtitle.
		loadingLabel.setPadding(25,25,25,0);
		
		TextView subLabel = new TextView(getActivity());
		subLabel.setText(LocalizedStringsHandler.getString("LoadingScreen.LoadingSubLabel"));
		subLabel.setTypeface(BrandingUtils.getFont());
		subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleFontSize);
		subLabel.setTextColor(subtitleColor);
		subLabel.setGravity(Gravity.CENTER);
		subLabel.setPadding(25,25,25,25);
		
		// loading icon		
		ImageView loadingIcon = new ImageView(getActivity());
		loadingIcon.setImageBitmap(loadSpinnerBitmap());
		if (spinEnabled) {
			// Pivots of 0.5 RELATIVE_TO_SELF rotate the image around its own centre. The linear
			// interpolator with a 1000 ms duration and infinite repeat gives one steady turn per
			// second.
			RotateAnimation  rotate = new RotateAnimation(0f, 360f , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			rotate.setDuration(1000); 
			loadingIcon.startAnimation(rotate);
		}
		loadingIcon.setPadding(25,25,25,25);
		
		holder.addView(loadingLabel);
		holder.addView(subLabel);
		holder.addView(loadingIcon);
		
		// The rounded branded background is drawn behind all three children, forming the card.
		holder.setBackgroundDrawable(ChatUtils.createRoundedBackground(backgroundColor));

		LinearLayout animationHolder = new LinearLayout(getActivity());
		
		// WRAP_CONTENT keeps the card at its natural size instead of stretching to the screen.
		LinearLayout.LayoutParams animationParams = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		animationHolder.addView(holder,animationParams);
		
		RelativeLayout view = new RelativeLayout(getActivity());
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // CENTER_IN_PARENT centres the card both ways inside the full-screen RelativeLayout.
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
	    
	    view.addView(animationHolder,params);
		view.setLayoutParams(fillParams);
		
		// The listener is on the full-screen root, so a tap outside the card also triggers it.
		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				if (Logger.isDebugEnabled()) {
					Logger.debug("<LoadingScreenFragment.onClick> End Chat activity");
				}
				// Casts the host to ChatMainActivity, so the fragment must be hosted there or the
				// tap throws ClassCastException.
				ChatMainActivity act = ((ChatMainActivity)getActivity());
				act.endChatIfIdle();
			}});
		view.setBackgroundDrawable(ChatUtils.createBackgroundGradient());
		return view;
		
	}
	
	private void applyStyleFromConfig() {
		// Color.parseColor throws IllegalArgumentException on a malformed colour string, which
		// would fail onCreate.
		backgroundColor = Color.parseColor(BrandingUtils.getString("loading_screen.background.color"));
		titleColor = Color.parseColor(BrandingUtils.getString("loading_screen.title.font.color"));
		titleFontSize = BrandingUtils.getInt("loading_screen.title.font.size");
		subtitleColor = Color.parseColor(BrandingUtils.getString("loading_screen.subtitle.font.color"));
		subtitleFontSize =  BrandingUtils.getInt("loading_screen.subtitle.font.size");
		// Spinning is on only when the config value is exactly 1; any other value leaves the image
		// still.
		spinEnabled = BrandingUtils.getInt("loading_screen.image.spin") == 1;
	}

	/**
	 * Returns the branded loading image, or a bundled default read from the classpath next to
	 * EmptyStub when none is set.
	 */
	private Bitmap loadSpinnerBitmap() {
		Bitmap bmp = BrandingUtils.getLoadingImage();
		if (bmp == null) {
			// if loading image is not present use default one
			bmp = BitmapFactory.decodeStream(EmptyStub.class.getResourceAsStream("LIOSpinningLoader@2x.png"));	
		}
		return bmp;
	}
}
