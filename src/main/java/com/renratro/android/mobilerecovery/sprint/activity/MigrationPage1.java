/*
 * Routes the user into the right migration screen and handles that screen's buttons. onCreate
 * checks Utils in a fixed order: a completed migration shows the completion layout with a tappable
 * link, a started one forwards to MigrationStatus, and an allowed landing page or a
 * "from_dashboard" extra shows the introduction; otherwise it goes to the main activity.
 * migrationScreen records which layout is showing and is the screen label passed to every tracking
 * call. Each button handler tracks its press and then opens another activity or a URL read from
 * AppConfiguration.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationButtons;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationScreen;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;
import com.renratro.android.util.locator.InstanceRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MigrationPage1 extends Activity {

	/**
	 * Stays null on the two redirect branches of onCreate, because no layout is shown there;
	 * onResume and onBackPressed check for null for that reason.
	 */
	private MigrationScreen migrationScreen = null;
	private AppConfiguration appConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Looked up once here and read later by the link and app-launch handlers, for the
        // "sga-learn-more", "sga-app" and "identify-me" properties.
        appConfig = InstanceRegistry.getInstance().get(AppConfiguration.class);
		
		// The checks run in this order and the first one that holds decides the screen, so the
		// completion layout takes precedence over the started and landing-page cases.
		if ( Utils.isMigrationComplete( this ) ) {
			migrationScreen = MigrationScreen.Post_Migration;
			
			setContentView(R.layout.activity_migration_complete);
			
			// The link is attached after setContentView, because the TextView and its resource
			// text only exist once the layout is inflated.
			linkifyContactsText((TextView) findViewById(R.id.text_contact_migration));
		}
		else if ( Utils.isMigrationStarted( this ) ) {
			// Finishing after the redirect keeps this routing activity out of the back stack.
			startActivity( new Intent(this, MigrationStatus.class) ); 
			finish();
		}
		else if(Utils.isShouldShowMigrationLandingPage(this)) {
			showIntroduction();
		}
		else {
        	// getExtras() is null when the activity was started without extras, so that case
        	// counts as not coming from the dashboard.
        	final boolean fromDashboard = getIntent().getExtras() != null ? 
            		getIntent().getExtras().getBoolean("from_dashboard", false) :
            			false;
            
        	if ( fromDashboard ) {
        	   showIntroduction();
        	}
        	else {
	        	startActivity( new Intent(this, SprintMainActionBarActivity.class) ); 
	        	finish();
        	}
		}
	}

	/**
	 * Sets the introduction layout first, then may override its header, details and buttons
	 * depending on how close the stored end date is.
	 */
	private void showIntroduction() {
		migrationScreen = MigrationScreen.Introduction;
		setContentView(R.layout.activity_migration_page1);

		// The end date comes from AppPrefs under "MigrationEndDate", with a built-in fallback. It
		// is parsed as MM/dd/yyyy in the device's default time zone, so it marks local midnight at
		// the start of that day.
		final String sDate = AppPrefs.getInstance(this).get("MigrationEndDate", "03/31/2017");
		Date oDate;
		try {
			oDate = new SimpleDateFormat("MM/dd/yyyy").parse(sDate);

			// Example: if the end date is 3 days ago, this branch applies. If it is 5 days ahead,
			// this check fails but end minus 7 days is 2 days ago, so the next branch applies. At
			// 10 days ahead neither branch runs and the layout's own text stays.
			if (oDate.getTime() < System.currentTimeMillis()) {
				((TextView)findViewById(R.id.text_header)).setText("Sprint Protect has ended it's service");
				((TextView)findViewById(R.id.text_details)).setText(R.string.migration_decommission_text);

				// INVISIBLE keeps a view's space in the layout and GONE removes it. button_later
				// is set twice here, and the later GONE call is the one that takes effect.
				findViewById(R.id.button_later).setVisibility(View.INVISIBLE);
				findViewById(R.id.text_learn_more).setVisibility(View.GONE);
				findViewById(R.id.button_do_not_remind_me).setVisibility(View.INVISIBLE);
				findViewById(R.id.button_later).setVisibility(View.GONE);
				findViewById(R.id.button_migrate).setVisibility(View.GONE);
				// After the service has ended, the only action left is the button handled by
				// onClickGetSGA.
				findViewById(R.id.button_get_sga).setVisibility(View.VISIBLE);
			} else if (oDate.getTime() - TimeUnit.DAYS.toMillis(7) < System.currentTimeMillis()) {
				((TextView)findViewById(R.id.text_header)).setText("We Moved to Sprint Gallery!");
				((TextView)findViewById(R.id.text_details)).setText("It’s time to head over to Sprint Gallery. We can help you transfer all of your photos to Sprint Gallery.");
				// In the final week only the later button is hidden. INVISIBLE keeps the remaining
				// buttons in their positions.
				findViewById(R.id.button_later).setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			((TextView)findViewById(R.id.text_header)).setText("We Moved to Sprint Gallery!");
			((TextView)findViewById(R.id.text_details)).setText("It’s time to head over to Sprint Gallery. We can help you transfer all of your photos to Sprint Gallery.");
			// An unparseable stored date gets the final-week text, but the later button is removed
			// with GONE rather than hidden.
			findViewById(R.id.button_later).setVisibility(View.GONE);
		}
	}


	@Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so the screen-shown event repeats each time
        // the user comes back.
        if ( migrationScreen != null ) {
        	MigrationMixPanelEvents.trackScreenShownEvent( this, migrationScreen );
        }
    }
	
	public void onMigrate(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Transfer );
		// Finishing means Back from MigrationPage2 does not return to this introduction.
		startActivity( new Intent(this, MigrationPage2.class) ); finish();
	}
	
	public void onLater(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Later );
		startActivity( new Intent(this, SprintMainActionBarActivity.class) ); finish();
	}

	public void onClickLearnMore(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Learn_More );

		// The configured property string is parsed as a Uri and handed to whichever app handles
		// ACTION_VIEW for it.
		Uri uri = Uri.parse(appConfig.getProperty("sga-learn-more"));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void onClickGetSGA(View buttonView) {

		// launch the app if installed, otherwise open the configured link
		String appPackageName = appConfig.getProperty("sga-app");
		// getLaunchIntentForPackage returns null when that package is not installed or has no
		// launcher entry. The boolean passed to the tracker records which case happened.
		Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);

		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Launch_SGA, intent != null );

		if ( intent == null ) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appConfig.getProperty("identify-me")));
		}
		// NEW_TASK makes the launched app or link open in its own task instead of on top of this
		// one.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(intent);
	}
	
	/**
	 * Closes the screen without a tracking event, unlike the other handlers.
	 */
	public void onClickClose(View buttonView) {
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if ( migrationScreen != null ) {
			MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Device_Back );
		}
		
		super.onBackPressed();
	}

	/**
	 * Uses the same tracking label and URL as onClickLearnMore.
	 */
	public void onClickAnswers(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Learn_More );

		Uri uri = Uri.parse(appConfig.getProperty("sga-learn-more"));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void onDoNotRemind(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, migrationScreen, MigrationButtons.Do_Not_Transfer );

		// The choice is recorded through Utils before leaving for the main activity.
		Utils.setDoNotShowMitrationLandingPage( this );
    	startActivity( new Intent( this, SprintMainActionBarActivity.class ) );
    	finish();
	}

	/**
	 * Copies the view's text into a SpannableStringBuilder and makes the first occurrence of the
	 * link phrase clickable. The phrase must appear in the text: otherwise indexOf returns -1 and
	 * setSpan rejects the negative range.
	 */
	public void linkifyContactsText( TextView textView ) {
        CharSequence text = textView.getText();
        if ( text != null ) {
            String sText = text.toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder( sText );
            String linkText = getString( R.string.migration_complete_contacts_link_text );
            int startIndexOfLink = sText.indexOf(linkText);
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                	// Tracked under the FAQ label, but it opens the same "sga-learn-more" URL as
                	// the learn-more buttons.
                	MigrationMixPanelEvents.trackButtonPressedEvent( MigrationPage1.this, migrationScreen, MigrationButtons.FAQ );

                	Uri uri = Uri.parse(appConfig.getProperty("sga-learn-more"));
            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            		startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    // Draws the link in sga_blue with no underline, replacing ClickableSpan's
                    // default link styling.
                    ds.setColor(getResources().getColor(R.color.sga_blue));
                    ds.setUnderlineText(false); // set to false to remove underline
                }
            }, startIndexOfLink, startIndexOfLink + linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(ssb);
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
	
}
