package com.renratro.android.app_assist.database;

/**
 * Names of the SQLite database, its tables and its columns. The fields are not final, so assigning
 * one anywhere changes the name that every later read sees.
 */
public class AppsDbConstants
{
   public static String databaseName = "ama_antivirus";
   public static int databaseVersion = 1;
   public static String appsTable = "apps_info";
   public static String sdCardAppsTable = "sd_card_non_cataloged_apps_table";

   public static String packageIdColumn = "_package_id";
   public static String idColumn = "_id";
   public static String nameColumn = "_name";
   public static String trustColumn = "_trust";
   public static String privacyColorColumn = "_privacyColorGuage";
   public static String hashColumn = "_hash";
   public static String identityColumn = "_identity_information";
   public static String communicationColumn = "_communication";
   public static String locationColumn = "_location";
   public static String resourceColumn = "_resource_usage";
   public static String gamesColumn = "_games";
   public static String networkingColumn = "_networking";
   public static String navigationColumn = "_navigation";
   public static String otherColumn = "_other";
   public static String categorizationStatusColumn = "_categorization_status";
   public static String installTimeColumn = "_app_install_time";
   public static String redFlaggedColumn = "_red_flagged";

   public static String categoryDetailsColumn = "_category_details";
}
