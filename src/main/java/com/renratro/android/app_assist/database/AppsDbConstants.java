/*
 * Collects the string names of the app database, its tables and its columns, plus the schema
 * version number, as public static fields that other code can share.
 */
package com.renratro.android.app_assist.database;

public class AppsDbConstants
{
   public static String DATABASE_NAME = "ama_antivirus";
   public static int DATABASE_VERSION = 1;
   public static String APPS_TABLE = "apps_info";
   public static String IGNORED_TABLE = "ignored_apps";
   public static String sdCardAppsTable = "sd_card_non_cataloged_apps_table";

   /**
    * Each constant holds the exact column name string. Editing a value changes the name every
    * reader of the constant sees, while tables already stored on the device keep their old column
    * names.
    */
   public static String COLUMN_PACKAGE = "_package_id";
   public static String COLUMN_ID = "_id";
   public static String COLUMN_APP_NAME = "_name";
   public static String COLUMN_TRUSTED = "_trust";
   public static String COLUMN_PRIVACY_IMPACT = "_privacyColorGuage";
   public static String COLUMN_HASH = "_hash";
   public static String COLUMN_IDENTITY = "_identity_information";
   public static String COLUMN_COMMUNICATION = "_communication";
   public static String COLUMN_LOCATION = "_location";
   public static String COLUMN_RESOURCE = "_resource_usage";
   public static String COLUMN_GAMES = "_games";
   public static String COLUMN_NETWORKING = "_networking";
   public static String COLUMN_NAVIGATION = "_navigation";
   public static String COLUMN_OTHER = "_other";
   public static String categorizationStatusColumn = "_categorization_status";
   public static String COLUMN_INSTALL_TIME = "_app_install_time";
   public static String COLUMN_PRIVACY_FLAGGED = "_red_flagged";

   public static String COLUMN_VIEWED = "_viewed";
   public static String COLUMN_DETAILS = "_category_details";
}
