/*
 * Models one installed app as an in-memory record: package identity, name, hash, trust flag,
 * privacy-impact score, category flags, install time and a raw details string, plus the platform
 * ApplicationInfo used for icon, install-time and system checks. The mark methods only ever switch
 * category flags on, and extractField parses the details string into per-category text for
 * display. The record crosses component boundaries as a Parcelable. writeToParcel and the private
 * Parcel constructor must agree on field order. Details, rank and applicationInfo are not carried
 * across, so they come back at their defaults.
 */
package com.renratro.android.app_assist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renratro.android.util.util.PackageUtils;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class InstalledApp implements Parcelable
{
   private static final Logger logger = LoggerFactory.getLogger(InstalledApp.class);
   /**
    * The platform calls this to rebuild instances from a Parcel; it delegates to the private
    * Parcel constructor.
    */
   public static final Parcelable.Creator<InstalledApp> CREATOR = new Parcelable.Creator<InstalledApp>()
   {
      @Override
      public InstalledApp createFromParcel(final Parcel source)
      {
         return new InstalledApp(source);
      }

      @Override
      public InstalledApp[] newArray(final int size)
      {
         return new InstalledApp[size];
      }
   };
   private int rank = 0;
   private String applicationName = "";
   private boolean trusted = false;
   private String hash = "";
   private boolean identityCategory = false;
   private boolean communicationCategory = false;
   private boolean locationCategory = false;
   private boolean resourceCategory = false;
   private boolean games = false;
   private boolean networking = false;
   private boolean navigation = false;
   private boolean other = false;
   private boolean privacyFlagged = false;
   private int privacyImpact = 0;
   /**
    * A value of -1 means not yet known; getInstallTime fills it lazily and caches it.
    */
   private long installTime = -1;
   private String applicationUid = "";
   /**
    * Parsed by extractField, which expects a braced, comma-separated list of key:value pairs. It
    * stays null until setDetails is called and is never parceled.
    */
   private String details = null;
   /**
    * Not parceled; getIcon, getInstallTime, isSystemApp and isExcluded all depend on it.
    */
   private ApplicationInfo applicationInfo;

   public InstalledApp(ApplicationInfo applicationInfo, String applicationUid)
   {
      this.applicationInfo = applicationInfo;
      this.applicationUid = applicationUid;
   }

   public InstalledApp(ApplicationInfo applicationInfo, boolean trusted, int privacyImpact, String applicationUid, String applicationName)
   {
      this.applicationInfo = applicationInfo;
      this.trusted = trusted;
      this.privacyImpact = privacyImpact;
      this.applicationUid = applicationUid;
      this.applicationName = applicationName;
   }

   /**
    * Reads in exactly the order writeToParcel writes: a three-element string array, a ten-element
    * boolean array, the install time, then the impact. privacyFlagged sits at index 7, ahead of
    * navigation and other, unlike the field declaration order. Changing either side alone would
    * assign flags to the wrong fields.
    */
   private InstalledApp(Parcel parcel)
   {
      String[] stringData = parcel.createStringArray();
      applicationUid = stringData[0];
      applicationName = stringData[1];
      hash = stringData[2];

      boolean[] booleanData = parcel.createBooleanArray();
      trusted = booleanData[0];
      identityCategory = booleanData[1];
      communicationCategory = booleanData[2];
      locationCategory = booleanData[3];
      resourceCategory = booleanData[4];
      games = booleanData[5];
      networking = booleanData[6];
      privacyFlagged = booleanData[7];
      navigation = booleanData[8];
      other = booleanData[9];
      installTime = parcel.readLong();

      privacyImpact = parcel.readInt();
   }

   public InstalledApp(boolean trusted, int privacyImpact, String applicationUid, String applicationName)
   {
      this.trusted = trusted;
      this.privacyImpact = privacyImpact;
      this.applicationUid = applicationUid;
      this.applicationName = applicationName;
   }

   public void setHash(String hash)
   {
      this.hash = hash;
   }

   public String getHash()
   {
      return hash;
   }

   public void markGames()
   {
      games = true;
   }

   public void markNetworking()
   {
      networking = true;
   }

   public void markNavigation()
   {
      navigation = true;
   }

   public void markOther()
   {
      other = true;
   }

   public void markPrivacyFlagged()
   {
      privacyFlagged = true;
   }

   public void markLocation()
   {
      locationCategory = true;
   }

   public void markResource()
   {
      resourceCategory = true;
   }

   public void markIdentity()
   {
      identityCategory = true;
   }

   public void markCommunication()
   {
      communicationCategory = true;
   }

   public boolean isGames()
   {
      return games;
   }

   public boolean isNetworking()
   {
      return networking;
   }

   public boolean isNavigation()
   {
      return navigation;
   }

   public boolean isOther()
   {
      return other;
   }

   /**
    * Checks only the seven specific categories, so an app marked only as other reports false.
    */
   public boolean isCategorized()
   {
      return identityCategory || communicationCategory || locationCategory || resourceCategory || games || networking || navigation;
   }

   public boolean isPrivacyFlagged()
   {
      return privacyFlagged;
   }

   public boolean isIdentity()
   {
      return identityCategory;
   }

   public boolean isCommunication()
   {
      return communicationCategory;
   }

   public boolean isLocation()
   {
      return locationCategory;
   }

   public boolean isResource()
   {
      return resourceCategory;
   }

   public String getApplicationName()
   {
      return applicationName;
   }

   /**
    * Without ApplicationInfo, as right after unparceling, it falls back to the platform default
    * app icon instead of asking the PackageManager.
    */
   public Drawable getIcon(Context context) throws RuntimeException
   {
      Drawable icon;

      if (applicationInfo == null)
      {
         logger.d("Application info not set. Cannot find icon");
         icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
      }
      else
      {
         PackageManager pm = context.getPackageManager();
         icon = pm.getApplicationIcon(applicationInfo);
      }

      return icon;
   }

   public void setApplicationInfo(ApplicationInfo applicationInfo)
   {
      this.applicationInfo = applicationInfo;
   }

   public String getApplicationUid()
   {
      return applicationUid;
   }

   public boolean isTrusted()
   {
      return trusted;
   }

   public int getPrivacyImpact()
   {
      return privacyImpact;
   }

   public void setPrivacyImpact(int privacyImpact)
   {
      this.privacyImpact = privacyImpact;
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   public void setDetails(String details)
   {
      this.details = details;
   }

   public String getDetails()
   {
      return details;
   }

   /**
    * Takes the modification time of the APK file at sourceDir and caches it, so while the cached
    * value is non-negative the file is not consulted again. File.lastModified returns 0 when the
    * file cannot be read, and that 0 is cached. Without ApplicationInfo or sourceDir the result
    * stays -1 and is recomputed on the next call.
    */
   public long getInstallTime()
   {
      if (installTime < 0)
      {
         if (applicationInfo != null && applicationInfo.sourceDir != null)
         {
            File file = new File(applicationInfo.sourceDir);
            installTime = file.lastModified();
         }
         else
         {
            installTime = -1;
         }
      }
      return installTime;
   }

   /**
    * Dereferences applicationInfo, so applicationInfo must be set before this is called.
    */
   public boolean isSystemApp()
   {
      return PackageUtils.isSystemFlag(applicationInfo.flags);
   }

   /**
    * Only user apps are cataloged, so a system or forward-locked app is excluded.
    */
   public boolean isExcluded()
   {
      return !PackageUtils.isUserApp(applicationInfo, null);
   }

   /**
    * Replaces any cached value; a negative value makes the next getInstallTime recompute from the
    * APK file.
    */
   public void setInstallTime(long installTime)
   {
      this.installTime = installTime;
   }

   /**
    * Takes the text between the first '{' and the first '}' and splits it on commas. For each
    * piece containing the key, it keeps the text between the piece's first and second colon.
    * Example: "{Identity:contacts,Location:gps}" with key "Identity" gives body
    * "Identity:contacts,Location:gps", matching piece "Identity:contacts", result "contacts". A
    * later matching piece overwrites an earlier result, and surrounding spaces are kept.
    */
   @Nullable
   private String extractField(@NonNull String identityStr, @Nullable String details)
   {
      String result = null;
      if (null != details)
      {
         int startIndex = details.indexOf('{');
         int endIndex = details.indexOf('}');
         // Returns null when there is no '}' or it comes before '{'. If '{' is missing but '}'
         // exists, startIndex is -1 and the body starts at index 0.
         if (endIndex <= startIndex)
         {
            return null;
         }
         String detailsBody = details.substring(startIndex+1, endIndex);

         // The key matches by substring, so any piece that merely contains the key word also
         // counts.
         if (detailsBody.contains(identityStr))
         {
            String[] piecesArr = detailsBody.split(",");
            for (String p : piecesArr)
            {
               if (p.contains(identityStr))
               {
                  String[] split = p.split(":");
                  // A piece without a colon splits into one element and is skipped.
                  if (split.length > 1)
                  {
                     result = split[1];
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * These four wrappers differ only in the key passed to extractField. They parse their argument,
    * not the stored field, so callers pass getDetails() to read this record's own details.
    */
   @Nullable
   public String getIdentityDetails(String details)
   {
      String identityStr = "Identity";
      return extractField(identityStr, details);
   }

   @Nullable
   public String getLocationDetails(String details)
   {
      String identityStr = "Location";
      return extractField(identityStr, details);
   }

   @Nullable
   public String getCommunicationDetails(String details)
   {
      String identityStr = "Communication";
      return extractField(identityStr, details);
   }

   @Nullable
   public String getResourceDetails(String details)
   {
      String identityStr = "Resource";
      return extractField(identityStr, details);
   }

   /**
    * Debug text covering every parceled field plus the computed category status. installTime is
    * printed as cached, so it shows -1 if getInstallTime has not filled it yet.
    */
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      builder.append("[ApplicationUid: ").append(applicationUid).append("]");
      builder.append("[Trusted?: ").append(trusted).append("]");
      builder.append("[PrivacyImpact: ").append(privacyImpact).append("]");
      builder.append("[ApplicationName: ").append(applicationName).append("]");
      builder.append("[Hash: ").append(hash).append("]");
      builder.append("[IdentityCategory?: ").append(identityCategory).append("]");
      builder.append("[CommunicationCategory?: ").append(communicationCategory).append("]");
      builder.append("[LocationCategory?: ").append(locationCategory).append("]");
      builder.append("[ResourceCategory?: ").append(resourceCategory).append("]");
      builder.append("[IdentityCategory?: ").append(identityCategory).append("]");
      builder.append("[games?: ").append(games).append("]");
      builder.append("[networking?: ").append(networking).append("]");
      builder.append("[navigation?: ").append(navigation).append("]");
      builder.append("[other?: ").append(other).append("]");
      builder.append("[category_status?: ").append(isCategorized()).append("]");
      builder.append("[privacyFlagged?: ").append(privacyFlagged).append("]");
      builder.append("[IinstallTime: ").append(installTime).append("]");
      builder.append("}");
      return builder.toString();
   }

   @Override
   public void writeToParcel(final Parcel dest, final int flags)
   {
      dest.writeStringArray(new String[]{applicationUid, applicationName, hash});
      // Same order as read by the Parcel constructor
      dest.writeBooleanArray(new boolean[]{trusted, identityCategory, communicationCategory, locationCategory, resourceCategory, games, networking, privacyFlagged, navigation, other});
      dest.writeLong(installTime);
      dest.writeInt(privacyImpact);
   }
}
