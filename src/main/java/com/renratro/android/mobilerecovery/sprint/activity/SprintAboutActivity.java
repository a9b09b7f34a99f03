/*
 * Adds link behaviour to the About screen inherited from AboutActivity. Two text views open the
 * terms-and-conditions and privacy-policy URLs from AppConfiguration with ACTION_VIEW. The views
 * are looked up after super.onCreate, which has to have set a layout containing them.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.ui.help.AboutActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.util.locator.InstanceRegistry;

public class SprintAboutActivity extends AboutActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView tandcUrl = (TextView) findViewById(R.id.tandc_url);
		TextView privacyUrl = (TextView) findViewById(R.id.privacy_url);

		// Final so the anonymous listeners below can capture it.
		final AppConfiguration appConfig = InstanceRegistry.getInstance().get(AppConfiguration.class);

		tandcUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The URL is read from the configuration on each click, not once at creation.
				String tncUrl = appConfig.getTermsConditionsUrl();
				Intent termsIntent = new Intent(Intent.ACTION_VIEW);
				termsIntent.setData(Uri.parse(tncUrl));
				startActivity(termsIntent);
			}
		});

		privacyUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String privacyUrl = appConfig.getPrivacyPolicyUrl();
				Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
				privacyIntent.setData(Uri.parse(privacyUrl));
				startActivity(privacyIntent);
			}
		});
	}
}
