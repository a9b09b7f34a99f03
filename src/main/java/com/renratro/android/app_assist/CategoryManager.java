/*
 * Holds one shared instance with per-category risk values and pending and total counts, and offers
 * a static helper that sets category flags on an app from its details text. The instance is
 * created on the first getInstance call and returned on every later call, while applyCategories
 * needs no instance at all.
 */
package com.renratro.android.app_assist;

import android.content.Context;

public class CategoryManager
{
   private static CategoryManager instance = null;
   private int locationRisk;
   private int identityRisk;
   private int communicationRisk;
   private int resourceRisk;
   private int gamesRisk;
   private int networkingRisk;
   private int navigationRisk;
   private int otherRisk;
   public int pendingCount = 0;
   public int totalCount = 0;
   /**
    * The first call creates the instance; later calls return that same object whatever context is
    * passed.
    */
   public static CategoryManager getInstance(Context context)
   {
      if (instance == null)
      {
         instance = new CategoryManager();
      }
      return instance;
   }

   /**
    * Matching uses String.contains, so it is case-sensitive and plain substring, and flags only
    * accumulate. For example, "{Identity:x,Location:y}" marks identity and location. A null string
    * marks the app as other, but a non-null string holding none of the four words marks nothing,
    * so isCategorized stays false. Games, networking and navigation are never set from here.
    */
   public static void applyCategories(InstalledApp app, String details)
   {
      if (details != null )
      {
         if (details.contains("Communication"))
         {
            app.markCommunication();
         }
         if (details.contains("Location"))
         {
            app.markLocation();
         }
         if (details.contains("Identity"))
         {
            app.markIdentity();
         }
         if (details.contains("Resource"))
         {
            app.markResource();
         }
      }
      if (details == null )
      {
         app.markOther();
      }
   }

   public void setLocationRisk(int locationRisk)
   {
      this.locationRisk = locationRisk;
   }

   public void setIdentityRisk(int identityRisk)
   {
      this.identityRisk = identityRisk;
   }

   public void setCommunicationRisk(int communicationRisk)
   {
      this.communicationRisk = communicationRisk;
   }

   public void setResourceRisk(int resourceRisk)
   {
      this.resourceRisk = resourceRisk;
   }

   public void setGamesRisk(int gamesRisk)
   {
      this.gamesRisk = gamesRisk;
   }

   public void setNetworkingRisk(int networkingRisk)
   {
      this.networkingRisk = networkingRisk;
   }

   public void setNavigationRisk(int navigationRisk)
   {
      this.navigationRisk = navigationRisk;
   }

   public void setOtherRisk(int otherRisk)
   {
      this.otherRisk = otherRisk;
   }


   public void setPendingCount(int pendingCount)
   {
      this.pendingCount = pendingCount;
   }

   public void setTotalCount(int totalCount)
   {
      this.totalCount = totalCount;
   }
}
