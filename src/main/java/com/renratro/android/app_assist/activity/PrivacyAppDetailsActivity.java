/*
 * Shows one app's privacy details: name, icon, per-category access text, a risk meter and an
 * uninstall button. onCreate looks the app up by package name in the app database, attaches
 * current ApplicationInfo from the PackageManager, and binds the views. It then either fills them
 * through showApp and showRating or, when the PackageManager no longer knows the package, hides
 * them in showUninstalledState. Both paths only touch the cached view fields, so binding must come
 * first. The uninstall button hands off to the system uninstaller, and result code 101 from a
 * child activity is passed back before finishing.
 */
package com.renratro.android.app_assist.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.app_assist.InstalledApp;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.resources.ResourceIds.DrawableIds;
import com.renratro.android.resources.ResourceIds.LayoutIds;
import com.renratro.android.resources.ResourceIds.StringIds;
import com.renratro.android.resources.ResourceIds.ViewIds;
import com.renratro.android.util.general.Extra;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PrivacyAppDetailsActivity extends BaseActivityWithApplicationHeader
{
   private static final Logger logger = LoggerFactory.getLogger(PrivacyAppDetailsActivity.class);
   /**
    * Obtained in the constructor, so it already exists when onStart and the click listener use it.
    */
   private final UITracker tracker;
   InstalledAppDatabase appInfoStore;
   SQLiteDatabase database = null;
   private InstalledApp installedApp;
   /**
    * Set to true in onCreate and switched to false only when the PackageManager lookup throws.
    */
   private boolean appFound;

   private TextView appNameView;
   private TextView identityView;
   private TextView communicationView;
   private TextView locationView;
   private TextView resourceView;
   private TextView noAccessView;
   private ImageView dividerView;
   private TextView trustTextView;
   private Button uninstallButton;
   private ImageView privacyImageView;
   /**
    * Eleven drawables, indexed by the ratingId that showRating computes.
    */
   public int[] riskMeterIds;
   /**
    * Pixel limits for the icon view; setAdjustViewBounds keeps the image's aspect ratio within
    * them.
    */
   private final int iconMaxWidth = 70;
   private final int iconMaxHeight = 70;

   public PrivacyAppDetailsActivity()
   {
      tracker = UITrackerRepository.Instance.getTracker(this);
   }

   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView adds content, or the platform
      // throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(getLayoutId());
      final boolean showHelpIcon = ConfigurationManager.getInstance().get("Android_PrivacyAppDetailsActivity_ShouldShowHelpIcon", Boolean.class, true);
      this.configureHeader(true, true, showHelpIcon);

      appInfoStore = InstalledAppDatabase.getInstance(getApplicationContext());

      final String packageName = getIntent().getStringExtra("app_package_name_extra");
      appFound = true;
      // A null result leaves appFound true and skips the lookup below, so showApp then runs with
      // null and fills nothing.
      installedApp = appInfoStore.findByPackage(packageName);

      try
      {
         if (installedApp != null)
         {
            // Refreshes ApplicationInfo from the installed package for icon and flag checks. A
            // package that is still in the database but no longer installed throws here and takes
            // the uninstalled path.
            final ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installedApp.setApplicationInfo(info);
         }
      }
      catch (PackageManager.NameNotFoundException pnfe)
      {
         appFound = false;
         logger.b("App name not found in package manager. [Package name : " + packageName + "]");
      }

      trustTextView = (TextView) findViewById(getTrustTextId());
      identityView = (TextView) findViewById(getIdentityViewId());
      locationView = (TextView) findViewById(getLocationViewId());
      communicationView = (TextView) findViewById(getInfoViewId());
      resourceView = (TextView) findViewById(getFrequencyViewId());
      noAccessView = (TextView) findViewById(getNoAccessViewId());
      privacyImageView = (ImageView) findViewById(getPrivacyImageId());
      dividerView = (ImageView) findViewById(getDividerViewId());
      riskMeterIds = getRiskMeterIds();

      appNameView = (TextView) findViewById(getNameViewId());

      uninstallButton = (Button) findViewById(getUninstallButtonId());
      //Determine if installInfo can be displayed. It can if we had found the app info earlier.
      if (appFound)
      {
         showApp(installedApp);
      }
      else
      {
         showUninstalledState();
      }

   }

   @Override
   public void onStart()
   {
      super.onStart();
      // Tracks a view event only when a record was found; the event name is "View_" followed by
      // the app name.
      if (installedApp != null)
      {
         tracker.onAction("View_" + installedApp.getApplicationName(),
                 new Extra("AppName", installedApp.getApplicationName()),
                 new Extra("AppUID", installedApp.getApplicationUid()));
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Forwards the same result code to this activity's caller and closes; any other code is
      // ignored.
      if (resultCode == 101)
      {
         setResult(101);
         finish();
      }
   }

   /**
    * When app is null, this only looks up the icon view and changes nothing on screen.
    */
   private void showApp(final InstalledApp app)
   {

      this.installedApp = app;
      final int iconId = getIconViewId();
      final ImageView iconView = (ImageView) findViewById(iconId);
      if (null != app)
      {
         iconView.setAdjustViewBounds(true);
         iconView.setMaxHeight(iconMaxHeight);
         iconView.setMaxWidth(iconMaxWidth);

         Drawable icon = app.getIcon(this);
         iconView.setImageDrawable(icon);

         String appName = app.getApplicationName();
         appNameView.setText(appName);
         String identityStr = app.getIdentityDetails(app.getDetails());
         if (identityStr != null)
         {
            // Reuses the view's current text as a bold label in front of the detail, and the
            // detail is also interpreted as HTML. For example, label "Identity" with detail
            // "contacts" becomes "<b>Identity</b> contacts".
            Spanned titleSpan = Html.fromHtml("<b>" + identityView.getText() + "</b> " + identityStr);
            identityView.setText(titleSpan);
            identityView.setVisibility(View.VISIBLE);
         }
         else
         {
            // Clearing the text and using GONE removes the row from the layout instead of leaving
            // a blank gap.
            identityView.setText(null);
            identityView.setVisibility(View.GONE);
         }
         String locationStr = app.getLocationDetails(app.getDetails());
         if (locationStr != null)
         {
            Spanned titleSpan = Html.fromHtml("<b>" + locationView.getText() + "</b> " + locationStr);
            locationView.setText(titleSpan);
            locationView.setVisibility(View.VISIBLE);
         }
         else
         {
            locationView.setText(null);
            locationView.setVisibility(View.GONE);
         }

         String communicationStr = app.getCommunicationDetails(app.getDetails());
         if (communicationStr != null)
         {
            Spanned titleSpan = Html.fromHtml("<b>" + communicationView.getText() + "</b> " + communicationStr);
            communicationView.setText(titleSpan);
            communicationView.setVisibility(View.VISIBLE);
         }
         else
         {
            communicationView.setText(null);
            communicationView.setVisibility(View.GONE);
         }

         String resourceStr = app.getResourceDetails(app.getDetails());
         if (resourceStr != null)
         {
            Spanned titleSpan = Html.fromHtml("<b>" + resourceView.getText() + "</b> " + resourceStr);
            resourceView.setText(titleSpan);
            resourceView.setVisibility(View.VISIBLE);
         }
         else
         {
            resourceView.setText(null);
            resourceView.setVisibility(View.GONE);
         }

         // Shown only when all four parsers returned null; showRating, called next, may replace
         // this text.
         if (identityStr == null && resourceStr == null && locationStr == null && communicationStr == null)
         {
            noAccessView.setText(getNoAccessText());
            noAccessView.setVisibility(View.VISIBLE);
         }

         showRating(app);

         uninstallButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               String suffix = "";
               // When the feature is enabled, the system uninstall screen opens for "package:"
               // plus the uid and this screen finishes. When it is disabled nothing opens and the
               // tracked action gets a suffix, giving "Click_Uninstall_FeatureDisabled". The
               // tracking call runs in both cases.
               if (isFeatureEnabled())
               {
                  Uri packageURI = Uri.parse("package:" + app.getApplicationUid());
                  Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                  startActivity(uninstallIntent);
                  finish();
               }
               else
               {
                  suffix = "_FeatureDisabled";
               }
               tracker.onAction("Click_Uninstall" + suffix,
                       new Extra("AppName", installedApp.getApplicationName()),
                       new Extra("AppUID", installedApp.getApplicationUid()));
            }
         });
      }

   }

   /**
    * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the layout does not
    * shift. noAccessView is left as the layout defines it.
    */
   private void showUninstalledState()
   {
      privacyImageView.setVisibility(View.INVISIBLE);
      appNameView.setText(StringIds.application_uninstalled_no_app_info);
      identityView.setVisibility(View.INVISIBLE);
      locationView.setVisibility(View.INVISIBLE);
      communicationView.setVisibility(View.INVISIBLE);
      resourceView.setVisibility(View.INVISIBLE);
      uninstallButton.setVisibility(View.INVISIBLE);
      dividerView.setVisibility(View.INVISIBLE);
   }

   private void runGarbageCollection()
   {
      System.gc();
      Runtime.getRuntime().gc();
   }

   /**
    * Requests a collection before the base class tears down; System.gc only suggests a run to the
    * VM.
    */
   @Override
   protected void onDestroy()
   {
      runGarbageCollection();
      super.onDestroy();
   }

   /**
    * Maps privacyImpact to a meter index and a band. Impacts 0 and 1 both use meter 1, and 0 to 4
    * are low, 5 to 7 medium, 8 to 10 high. Any other value leaves risk at 0, which shows the
    * rating-in-progress text, hides the meter and replaces the no-access text with the Wi-Fi
    * upload help text. Example: impact 6 gives ratingId 6 and risk 2, so the medium text and
    * risk_meter_6 appear.
    */
   private void showRating(InstalledApp app)
   {
      int rating = app.getPrivacyImpact();
      int ratingId = 0;
      int risk = 0;
      String text = null;

      if (rating == 2)
      {
         ratingId = 2;
         risk = 1;
      }
      else if (rating == 3)
      {
         ratingId = 3;
         risk = 1;
      }
      else if (rating == 4)
      {
         ratingId = 4;
         risk = 1;
      }
      else if (rating == 1)
      {
         ratingId = 1;
         risk = 1;
      }
      else if (rating == 0)
      {
         ratingId = 1;
         risk = 1;
      }
      else if (rating == 5)
      {
         ratingId = 5;
         risk = 2;
      }
      else if (rating == 6)
      {
         ratingId = 6;
         risk = 2;
      }
      else if (rating == 7)
      {
         ratingId = 7;
         risk = 2;
      }
      else if (rating == 8)
      {
         ratingId = 8;
         risk = 3;
      }
      else if (rating == 9)
      {
         ratingId = 9;
         risk = 3;
      }
      else if (rating == 10)
      {
         ratingId = 10;
         risk = 3;
      }


      // After the text is chosen, risk becomes 999, so the check below sees a non-zero value and
      // shows the meter; only the unmatched case keeps 0.
      if (risk == 1)
      {
         text = getLowAccessText();
         risk = 999;
      }
      else if (risk == 2)
      {
         text = getMediumAccessText();
         risk = 999;
      }
      else if (risk == 3)
      {
         text = getHighAccessText();
         risk = 999;
      }
      else if (risk == 0)
      {
         text = getRatingInProgressText();
      }

      trustTextView.setText(text);

      if (risk == 0)
      {
         privacyImageView.setVisibility(View.GONE);
         noAccessView.setText(StringIds.wifi_upload_helptext);
      }
      else
      {
         final Drawable indicatorImage;
         // Here ratingId is between 1 and 10, so the index stays inside the eleven-element array.
         indicatorImage = getResources().getDrawable(riskMeterIds[ratingId]);
         privacyImageView.setImageDrawable(indicatorImage);
         privacyImageView.setVisibility(View.VISIBLE);
      }
   }


   private int getIdentityViewId()
   {
      return ViewIds.app_details_identity;
   }

   private int getLocationViewId()
   {
      return ViewIds.app_details_Location;
   }

   private int getInfoViewId()
   {
      return ViewIds.app_details_Info;
   }

   private int getFrequencyViewId()
   {
      return ViewIds.app_details_Frequency;
   }

   private int getNoAccessViewId()
   {
      return ViewIds.app_no_device_access;
   }

   private int getUninstallButtonId()
   {
      return ViewIds.app_details_uninstall_button;
   }

   private String getNoAccessText()
   {
      return getString(StringIds.no_device_access);
   }

   private String getLowAccessText()
   {
      return getString(StringIds.device_access_low);
   }

   private String getMediumAccessText()
   {
      return getString(StringIds.device_access_medium);
   }

   private String getHighAccessText()
   {
      return getString(StringIds.device_access_high);
   }

   private String getRatingInProgressText()
   {
      return getString(StringIds.rating_in_progress);
   }

   private int getDividerViewId()
   {
      return ViewIds.app_details_divider0;
   }

   /**
    * Protected, so a subclass can supply its own meter drawables, but it must keep at least eleven
    * entries because showRating indexes up to 10.
    */
   protected int[] getRiskMeterIds()
   {
      return new int[]{DrawableIds.risk_meter_0, DrawableIds.risk_meter_1, DrawableIds.risk_meter_2, DrawableIds.risk_meter_3, DrawableIds.risk_meter_4, DrawableIds.risk_meter_5, DrawableIds.risk_meter_6, DrawableIds.risk_meter_7, DrawableIds.risk_meter_8, DrawableIds.risk_meter_9, DrawableIds.risk_meter_10};
   }

   protected int getPrivacyImageId()
   {
      return ViewIds.privacy_image;
   }

   protected int getTrustTextId()
   {
      return ViewIds.user_trust_text;
   }

   private int getIconViewId()
   {
      return ViewIds.app_details_icon_imageview;
   }

   private int getLayoutId()
   {
      return LayoutIds.privacy_app_details;
   }

   private int getNameViewId()
   {
      return ViewIds.app_details_name_textview;
   }

   /**
    * Builds a new FeatureLevels on each call, so every uninstall click checks the level again.
    */
   protected boolean isFeatureEnabled()
   {
      final FeatureLevels featureLevels = new FeatureLevels(this);
      return featureLevels.isAppAssistEnabled();
   }
}
