/*
 * Shows the privacy details of one installed app, named by a package-name extra. onCreate looks
 * the app up in InstalledAppDatabase, attaches its ApplicationInfo from the PackageManager and
 * fills the screen; an app the PackageManager no longer finds gets an uninstalled view instead.
 * showApp shows or hides four detail sections, and updateRating turns the app's privacy impact
 * score into one of three levels with a color. The uninstall button opens the system delete screen
 * when App Assist is enabled, and views and clicks are reported to a UITracker.
 */
package com.renratro.android.common.ui.app_assist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.app_assist.InstalledApp;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.util.general.Extra;

public class PrivacyAppDetailsActivity extends BaseActionBarHeader
{
    private InstalledApp app;
    private TextView statusText;
    private TextView ratingText;
    private TextView frequencyDetails;
    private TextView infoDetails;
    private TextView locationDetails;
    private TextView identityDetails;
    private TextView frequencyTitle;
    private TextView infoTitle;
    private TextView locationTitle;
    private TextView identityTitle;
    private Button uninstallButton;
    /**
     * Filled by bindViews from getRiskMeterIds.
     */
    public int[] riskMeterIds;
    private ImageView privacyImage;
    private ImageView dividerZero;
    private ImageView infoDivider;
    private ImageView locationDivider;
    private ImageView identityDivider;
    private TextView appNameView;
    /**
     * Obtained in the constructor, before onCreate, so it is ready by onStart.
     */
    private final UITracker tracker;

    public PrivacyAppDetailsActivity()
    {
        tracker = UITrackerRepository.Instance.getTracker(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // bindViews has to follow setContentView because it looks up views in that layout, and all
        // later code uses the fields it fills.
        bindViews();

        String appPackageName = getIntent().getStringExtra("app_package_name_extra");

        // A null result leaves the layout as inflated: nothing is filled in and showUninstalled is
        // not called either.
        app = InstalledAppDatabase.getInstance(getApplicationContext()).findByPackage(appPackageName);
        try
        {
            if(app != null)
            {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, so the uninstalled view appears only for an app that the database
                // still holds.
                ApplicationInfo ai = getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
                app.setApplicationInfo(ai);
                showApp(app);

            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            showUninstalled();
        }

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    private void bindViews()
    {
        ratingText = (TextView)findViewById(getUserTrustTextId());
        identityTitle = (TextView)findViewById(getIdentityTitleId());
        locationTitle = (TextView)findViewById(getLocationTitleId());
        infoTitle = (TextView)findViewById(getInfoTitleId());
        frequencyTitle = (TextView)findViewById(getFrequencyTitleId());
        identityDetails = (TextView)findViewById(getIdentityDetailsId());
        locationDetails = (TextView)findViewById(getLocationDetailsId());
        infoDetails = (TextView)findViewById(getInfoDetailsId());
        frequencyDetails = (TextView)findViewById(getFrequencyDetailsId());
        statusText = (TextView)findViewById(getNoAccessId());
        privacyImage = (ImageView)findViewById(getPrivacyImageId());
        dividerZero = (ImageView)findViewById(getDividerZeroId());
        identityDivider = (ImageView)findViewById(getIdentityDividerId());
        locationDivider = (ImageView)findViewById(getLocationDividerId());
        infoDivider = (ImageView)findViewById(getInfoDividerId());
        riskMeterIds = getRiskMeterIds();
        appNameView = (TextView)findViewById(getAppNameId());
        uninstallButton = (Button)findViewById(getUninstallButtonId());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(app != null)
        {
            // Sent each time the screen starts, including on a return from another screen; the
            // action name embeds the app name.
            tracker.onAction("View_" + app.getApplicationName(), new Extra("AppName", app.getApplicationName()),
                    new Extra("AppUID", app.getApplicationUid()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A 101 result from a child screen is passed on to this screen's caller and this screen
        // closes; any other result is ignored.
        if(resultCode == 101)
        {
            setResult(101);
            finish();
        }
    }

    private void showApp(final InstalledApp app)
    {
        // Also stored in the field, because the uninstall click handler reads the field.
        this.app = app;
        ImageView appImageView = (ImageView)findViewById(getAppIconId());

        if(app != null)
        {
            appImageView.setAdjustViewBounds(true);
            // The size limits come from integer resources, read with getInteger rather than as
            // dimensions.
            appImageView.setMaxHeight(getResources().getInteger(ResourceIds.DimenIds.app_assist_details_image_height));
            appImageView.setMaxWidth(getResources().getInteger(ResourceIds.DimenIds.app_assist_details_image_width));
            appImageView.setImageDrawable(app.getIcon(this));
            appNameView.setText(app.getApplicationName());

            // Each getter takes the app's details and returns null when its section has nothing to
            // show; a null hides that section.
            String identityInfo = app.getIdentityDetails(app.getDetails());
            String locationInfo = app.getLocationDetails(app.getDetails());
            String callInfo = app.getCommunicationDetails(app.getDetails());
            String resourcesInfo = app.getResourceDetails(app.getDetails());

            if(identityInfo != null)
            {

                // The title's current text from the layout is wrapped in bold HTML, and the
                // details and divider are shown with it.
                Spanned boldSpan = Html.fromHtml("<b>" + identityTitle.getText() + "</b>");
                identityTitle.setText(boldSpan);
                identityDetails.setText(identityInfo);
                identityTitle.setVisibility(View.VISIBLE);
                identityDetails.setVisibility(View.VISIBLE);
                identityDivider.setVisibility(View.VISIBLE);

            }
            else
            {
                // GONE removes the title, details and divider from the layout, so no empty gap
                // remains.
                identityTitle.setText(null);
                identityTitle.setVisibility(View.GONE);
                identityDetails.setText(null);
                identityDetails.setVisibility(View.GONE);
                identityDivider.setVisibility(View.GONE);
            }
            if(locationInfo != null)
            {

                Spanned boldSpan = Html.fromHtml("<b>" + locationTitle.getText() + "</b>");
                locationTitle.setText(boldSpan);
                locationTitle.setVisibility(View.VISIBLE);
                locationDetails.setText(locationInfo);
                locationDetails.setVisibility(View.VISIBLE);
                locationDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                locationTitle.setText(null);
                locationTitle.setVisibility(View.GONE);
                locationDetails.setText(null);
                locationDetails.setVisibility(View.GONE);
                locationDivider.setVisibility(View.GONE);
            }
            if(callInfo != null)
            {

                // The communication details go into the info views; this title's HTML adds a
                // trailing space.
                Spanned boldSpan = Html.fromHtml("<b>" + infoTitle.getText() + "</b> ");
                infoTitle.setText(boldSpan);
                infoTitle.setVisibility(View.VISIBLE);
                infoDetails.setText(callInfo);
                infoDetails.setVisibility(View.VISIBLE);
                infoDivider.setVisibility(View.VISIBLE);

            }
            else
            {
                infoTitle.setText(null);
                infoTitle.setVisibility(View.GONE);
                infoDetails.setText(null);
                infoDetails.setVisibility(View.GONE);
                infoDivider.setVisibility(View.GONE);
            }
            // The resources details go into the frequency views, which have no divider.
            if(resourcesInfo != null)
            {

                Spanned boldSpan = Html.fromHtml("<b>" + frequencyTitle.getText() + "</b>");
                frequencyTitle.setText(boldSpan);
                frequencyTitle.setVisibility(View.VISIBLE);
                frequencyDetails.setText(resourcesInfo);
                frequencyDetails.setVisibility(View.VISIBLE);

            }
            else
            {
                frequencyTitle.setText(null);
                frequencyTitle.setVisibility(View.GONE);
                frequencyDetails.setText(null);
                frequencyDetails.setVisibility(View.GONE);
            }

            // The no-access message appears only when all four sections are empty; updateRating
            // may then overwrite it when the score is outside the known range.
            if(identityInfo == null && resourcesInfo == null && locationInfo == null && callInfo == null)
            {
                statusText.setText(getNoAccessText());
                statusText.setVisibility(View.VISIBLE);

            }
            updateRating(app);
            uninstallButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String actionSuffix = "";
                    // Checked at click time, so a change in feature level while the screen is open
                    // takes effect.
                    if(isFeatureEnabled())
                    {
                        // The delete URI is built from getApplicationUid, and this screen finishes
                        // once the system screen is started.
                        Uri packageURI = Uri.parse("package:" + app.getApplicationUid());
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(uninstallIntent);
                        finish();
                    }
                    else
                    {
                        actionSuffix = "_FeatureDisabled";
                    }

                    // The action is "Click_Uninstall", or "Click_Uninstall_FeatureDisabled" when
                    // the feature is off; it is still sent after finish() because the handler
                    // keeps running.
                    String trackerAction = "Click_Uninstall" + actionSuffix;
                    tracker.onAction(trackerAction, new Extra("AppName", PrivacyAppDetailsActivity.this.app.getApplicationName
                            ()),
                            new Extra("AppUID", PrivacyAppDetailsActivity.this.app.getApplicationUid()));
                }
            });
        }
    }

    private void showUninstalled()
    {
        // INVISIBLE, unlike GONE, keeps the space of each hidden view; the name view shows a fixed
        // uninstalled message instead of a name.
        privacyImage.setVisibility(View.INVISIBLE);
        appNameView.setText(ResourceIds.StringIds.application_uninstalled_no_app_info);
        identityTitle.setVisibility(View.INVISIBLE);
        locationTitle.setVisibility(View.INVISIBLE);
        infoTitle.setVisibility(View.INVISIBLE);
        frequencyTitle.setVisibility(View.INVISIBLE);
        uninstallButton.setVisibility(View.INVISIBLE);
        dividerZero.setVisibility(View.INVISIBLE);
    }

    private void collectMemory()
    {
        // Both calls only request a collection, which the runtime may ignore.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onDestroy()
    {
        collectMemory();
        super.onDestroy();
    }

    /**
     * Returns true if App Assist feature is enabled, false otherwise.
     */
    protected boolean isFeatureEnabled()
    {
        // A new FeatureLevels is built on each call.
        FeatureLevels featureLevel = new FeatureLevels(this);
        boolean appAssistEnabled = featureLevel.isAppAssistEnabled();
        return appAssistEnabled;
    }

    private void updateRating(InstalledApp app)
    {
        // Score mapping: 0 to 4 give green and level 1 (low access), 5 to 7 give yellow and level
        // 2 (medium), and 8 to 10 give red and level 3 (high). Any other value, such as -1 or 11,
        // leaves level 0. Example: a score of 6 gives yellow and the medium-access text.
        int privacyImageBackground = app.getPrivacyImpact();
        int rating = 0;
        // Holds a resolved color value from getColor, not a drawable id; it stays green unless a
        // branch changes it.
        int imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
        if(privacyImageBackground == 0)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
            rating = 1;
        }
        else if(privacyImageBackground == 1)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
            rating = 1;
        }
        else if(privacyImageBackground == 2)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
            rating = 1;
        }
        else if(privacyImageBackground == 3)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
            rating = 1;
        }
        else if(privacyImageBackground == 4)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN);
            rating = 1;
        }
        else if(privacyImageBackground == 5)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_YELLOW);
            rating = 2;
        }
        else if(privacyImageBackground == 6)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_YELLOW);
            rating = 2;
        }
        else if(privacyImageBackground == 7)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_YELLOW);
            rating = 2;
        }
        else if(privacyImageBackground == 8)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_RED);
            rating = 3;
        }
        else if(privacyImageBackground == 9)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_RED);
            rating = 3;
        }
        else if(privacyImageBackground == 10)
        {
            imageRes = getResources().getColor(ResourceIds.ColorResources.COLOR_RED);
            rating = 3;
        }

        String ratingTxt = null;
        if(rating == 1)
        {
            ratingTxt = getLowAccessText();
        }
        else if(rating == 2)
        {
            ratingTxt = getMediumAccessText();
        }
        else if(rating == 3)
        {
            ratingTxt = getHighAccessText();
        }
        else if(rating == 0)
        {
            // Level 0, a score outside 0 to 10, is shown as a rating still in progress.
            ratingTxt = getRatingInProgressText();
        }

        ratingText.setText(ratingTxt);

        // For level 0 the color image is hidden and the status text is replaced by a help message,
        // overwriting any no-access text that showApp set.
        if(rating == 0)
        {
            privacyImage.setVisibility(View.GONE);
            statusText.setText(ResourceIds.StringIds.wifi_upload_helptext);
        }
        else
        {
            privacyImage.setBackgroundColor(imageRes);
            privacyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the following private getters each return one fixed resource id for bindViews or
     * showApp; the protected getters further down can be overridden to point at other views.
     */
    private int getIdentityTitleId()
    {
        return ResourceIds.Id.app_details_identity_title;
    }

    private int getLocationTitleId()
    {
        return ResourceIds.Id.app_details_Location_title;
    }

    private int getInfoTitleId()
    {
        return ResourceIds.Id.app_details_Info_title;
    }

    private int getFrequencyTitleId()
    {
        return ResourceIds.Id.app_details_Frequency_title;
    }

    private int getIdentityDetailsId()
    {
        return ResourceIds.Id.app_details_identity_details;
    }

    private int getLocationDetailsId()
    {
        return ResourceIds.Id.app_details_Location_details;
    }

    private int getInfoDetailsId()
    {
        return ResourceIds.Id.app_details_Info_details;
    }

    private int getFrequencyDetailsId()
    {
        return ResourceIds.Id.app_details_Frequency_details;
    }

    private int getNoAccessId()
    {
        return ResourceIds.Id.app_no_device_access;
    }

    private int getUninstallButtonId()
    {
        return ResourceIds.Id.app_details_uninstall;
    }

    /**
     * These text getters resolve their strings at call time, so they follow the current
     * configuration.
     */
    private String getNoAccessText()
    {
        return getString(ResourceIds.StringIds.no_device_access);
    }

    private String getLowAccessText()
    {
        return getString(ResourceIds.StringIds.low_access);
    }

    private String getMediumAccessText()
    {
        return getString(ResourceIds.StringIds.medium_access);
    }

    private String getHighAccessText()
    {
        return getString(ResourceIds.StringIds.high_access);
    }

    private String getRatingInProgressText()
    {
        return getString(ResourceIds.StringIds.rating_in_progress);
    }

    private int getDividerZeroId()
    {
        return ResourceIds.Id.app_details_divider0;
    }

    private int getInfoDividerId()
    {
        return ResourceIds.Id.app_details_Info_divider;
    }

    private int getLocationDividerId()
    {
        return ResourceIds.Id.app_details_Location_divider;
    }

    private int getIdentityDividerId()
    {
        return ResourceIds.Id.app_details_identity_divider;
    }

    /**
     * Returns a new array of eleven drawable ids, risk_meter_0 through risk_meter_10, on each
     * call.
     */
    protected int[] getRiskMeterIds()
    {
        return new int[]{ResourceIds.Drawable2.risk_meter_0, ResourceIds.Drawable2.risk_meter_1, ResourceIds.Drawable2.risk_meter_2,
                ResourceIds.Drawable2.risk_meter_3, ResourceIds.Drawable2.risk_meter_4, ResourceIds.Drawable2.risk_meter_5, ResourceIds
                .Drawable2.risk_meter_6,
                ResourceIds.Drawable2.risk_meter_7, ResourceIds.Drawable2.risk_meter_8, ResourceIds.Drawable2.risk_meter_9, ResourceIds
                .Drawable2.risk_meter_10};
    }

    /**
     * Protected, so a subclass can bind the privacy image to another view.
     */
    protected int getPrivacyImageId()
    {
        return ResourceIds.Id.privacy_image;
    }

    protected int getUserTrustTextId()
    {
        return ResourceIds.Id.user_trust_text;
    }

    private int getAppIconId()
    {
        return ResourceIds.Id.app_details_icon_imageview;
    }

    /**
     * Private, so a subclass cannot swap the layout, while the privacy image and trust text ids
     * remain overridable.
     */
    private int getLayoutId()
    {
        return ResourceIds.LayoutIds.privacy_app_details_new;
    }

    private int getAppNameId()
    {
        return ResourceIds.Id.app_details_name_textview;
    }

}
