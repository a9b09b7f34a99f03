/*
 * Shows the progress of a migration transfer while polling for its status. onResume draws the last
 * polled status, registers as a preference listener, and starts Utils.pollStatus with this
 * activity's Handler and the stored transaction id. Each change to the "migration_status"
 * preference redraws the screen. onPause undoes all three steps so nothing runs in the background.
 * An INCOMPLETE status sends the user to MigrationError.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationButtons;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationScreen;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationState;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;
import com.renratro.android.util.locator.InstanceRegistry;

public class MigrationStatus extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private TextView headerText, detailText;
	private View completeView, inProgressView;
	private ImageView transferImage;
	
	private TranslateAnimation slideAnimation;
	private AppConfiguration appConfig;
	private AppPrefs preferences;
	
	/**
	 * Created when the activity is constructed, so posted callbacks run on the UI thread. onPause
	 * clears all of them.
	 */
	private Handler handler = new Handler();

	/**
	 * Null until updateStatus handles IN_PROGRESS or COMPLETE. INCOMPLETE leaves it unset, so
	 * onBackPressed checks for null.
	 */
	private MigrationScreen screen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_migration_status);
		headerText = (TextView) findViewById(R.id.text_status_header);
		detailText = (TextView) findViewById(R.id.text_status_detail);

		completeView =  findViewById(R.id.image_complete);
		inProgressView =  findViewById(R.id.image_in_progress);
		transferImage = (ImageView) findViewById(R.id.image_transfer);

		// Slides the image horizontally from its own position across one parent width, with no
		// vertical movement. The 3000 ms pass restarts from the beginning indefinitely.
		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		slideAnimation.setDuration(3000);
		slideAnimation.setFillAfter(true);
		slideAnimation.setRepeatCount( Animation.INFINITE );
		slideAnimation.setRepeatMode( Animation.RESTART );
		
		appConfig = InstanceRegistry.getInstance().get(AppConfiguration.class);
        preferences = AppPrefs.getInstance(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Drawing the stored status before registering means the screen is filled in immediately,
		// not only after the next preference change.
		updateStatus( Utils.getLastPolledMigrationStatus(this) );
        
        preferences.registerOnSharedPreferenceChangeListener(this);
 		Utils.pollStatus(this, handler, Utils.getMigrationTransactionId(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		transferImage.clearAnimation();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		// A null token removes every pending callback and message on this Handler, which stops any
		// polling posted to it.
		handler.removeCallbacksAndMessages(null);
	}

	public void onClickGetSGA(View buttonView) {

		// launch the app if installed, otherwise open the configured link
		String appPackageName = appConfig.getProperty("sga-app");
		Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);

		MigrationMixPanelEvents.trackButtonPressedEvent( this, screen, MigrationButtons.Launch_SGA, intent != null );

		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appConfig.getProperty("identify-me")));
		}
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(intent);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other preference keys are ignored, so unrelated writes do not redraw the screen.
		if ( "migration_status".equals(key) ) {			
			updateStatus( Utils.getLastPolledMigrationStatus(this) );
		}
	}
	
	private void updateStatus( MigrationState migrationStatus ) {
		// Switching on a null status throws NullPointerException. Any MigrationState value without
		// a case here leaves the screen unchanged.
		switch ( migrationStatus ) {
		case IN_PROGRESS:
			screen = MigrationScreen.Transfer_Progress;
			MigrationMixPanelEvents.trackScreenShownEvent( this, screen );
			
			completeView.setVisibility( View.GONE );
			inProgressView.setVisibility( View.VISIBLE );
			headerText.setText( getString(R.string.migration_status_started_header ) );
			detailText.setText( getString(R.string.migration_status_started_text ) );
			// Each IN_PROGRESS update restarts the slide from its start.
			transferImage.startAnimation(slideAnimation);
			
			break;
		
		case COMPLETE:
			screen = MigrationScreen.Transfer_Success;
			MigrationMixPanelEvents.trackScreenShownEvent( this, screen );
			
			completeView.setVisibility( View.VISIBLE );
			inProgressView.setVisibility( View.GONE );
			headerText.setText( getString(R.string.migration_status_complete_header ) );
			detailText.setText( getString(R.string.migration_status_complete_text ) );
			inProgressView.clearAnimation();
			break;
			
		case INCOMPLETE:
			Intent errorIntent = new Intent( this, MigrationError.class )
										.putExtra( "status_code", "error_2" );
			startActivity( errorIntent );
			finish();
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if ( screen != null ) {
			MigrationMixPanelEvents.trackButtonPressedEvent( this, screen, MigrationButtons.Device_Back );
		}
		
		super.onBackPressed();
	}
	
}
