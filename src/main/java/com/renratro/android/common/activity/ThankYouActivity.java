/*
 * A thank-you screen that can add a "rate on Google Play" link and, on close, starts the activity
 * passed as "nextActivity", if one was passed, before finishing. The link is added only when the
 * boolean extra is true. SurveyActivity sets that extra to false.
 */
package com.renratro.android.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.common.CommonResourceIds;

public class ThankYouActivity extends Activity
{
	protected Intent nextIntent;

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(CommonResourceIds.layout.thank_you);
		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.getBooleanExtra("com.renratro.android.extra.show.google.play.link.on.thank.you.page", false))
			{
				addMarketLink((LinearLayout)findViewById(CommonResourceIds.idValue.thank_you_layout));
			}
			// Kept so that clickClose can continue the chain the caller started.
			nextIntent = (Intent)intent.getParcelableExtra("nextActivity");
		}
	}

	public final void clickClose(View v)
	{
		if (nextIntent != null)
		{
			startActivity(nextIntent);
		}
		finish();
	}

	private void addMarketLink(ViewGroup linearLayout)
	{
		TextView text = new TextView(this);
		text.setText("Rate this app on Google Play");
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(params);
		text.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
				try
				{
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e)
				{
					// no store app on the device: the link does nothing
				}
			}
		});
		// Inserted at index 2 of the layout, so the layout must already have at least two
		// children.
		linearLayout.addView(text, 2);
	}
}
