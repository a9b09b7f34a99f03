/*
 * Stores and reads per-package app records in a local SQLite database with two tables: one row per
 * package holding its name, details, hash, install time, a privacy-impact number and a set of 0/1
 * category flags, and a second table holding only package names. One shared instance, obtained
 * through getInstance, wraps a DatabaseHelper and hands itself to that helper as the schema, so
 * the helper calls back into onCreate and onUpgrade. Each synchronized operation gets the database
 * from the helper, runs one insert, update, delete or query, and closes the helper in a finally
 * block before returning or throwing. List methods return what CursorUtils.copyCursor builds from
 * the query result, and count methods walk the matching rows and count only packages that
 * PackageManager still finds. InstalledApp objects go in through buildAppValues and come back
 * through readApp, so those two must agree on column names and on the 1/0 encoding of flags.
 */
package com.renratro.android.app_assist.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteMisuseException;

import com.renratro.android.app_assist.InstalledApp;
import com.renratro.android.util.database.CursorUtils;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Serves as the DatabaseSchema for its own helper: the helper receives this object and calls
 * onCreate and onUpgrade, which take a Context as well as the database.
 */
public class InstalledAppDatabase implements DatabaseSchema {
    /**
     * Created lazily by getInstance and never reset in this class, so every caller shares it.
     */
    private static InstalledAppDatabase instance;

    /**
     * Used only by the count methods, to note a SQLiteMisuseException before its stack trace is
     * printed.
     */
    private static final Logger logger = LoggerFactory.getLogger(InstalledAppDatabase.class);

    /**
     * Synchronized on the class, so threads racing on the first call still build one instance;
     * only the first caller's context reaches the constructor, and contexts passed on later calls
     * are ignored.
     */
    public static synchronized InstalledAppDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new InstalledAppDatabase(context);
        }
        return instance;
    }

    /**
     * Shared by every method here; each one pairs its getDatabase call with close() in a finally
     * block, so the close also runs when a query or write throws.
     */
    private final DatabaseHelper dbHelper;

    private InstalledAppDatabase(Context context) {
        // Passing this as the schema argument means table creation and upgrades come from onCreate
        // and onUpgrade below, keyed on the name and version in AppsDbConstants.
        dbHelper = new DatabaseHelper(context, AppsDbConstants.DATABASE_NAME, AppsDbConstants.DATABASE_VERSION,
                this);
    }
    /**
     * Returns the same app object whether or not a row was written, so the caller cannot tell from
     * the result which branch ran. A null updatedapp never equals the id, so the write then always
     * happens.
     */
    public synchronized InstalledApp insertApp(InstalledApp app,String updatedapp) {
        try {
            // Writers here pass true to getDatabase and readers pass false.
            final SQLiteDatabase db = this.dbHelper.getDatabase(true);
            // Only the id is trimmed before the case-insensitive comparison: id ' com.a ' with
            // updatedapp 'COM.A' skips the write, but with updatedapp ' com.a ' the trimmed
            // 'com.a' differs and the write goes ahead.
            if(!app.getApplicationUid().trim().equalsIgnoreCase(updatedapp)) {
                // CONFLICT_REPLACE turns this into an upsert on the package primary key: an
                // existing row for the package is removed and the full new row replaces it, so
                // every column comes from the app object and none are merged from the old row.
                db.insertWithOnConflict(AppsDbConstants.APPS_TABLE, null, buildAppValues(app), SQLiteDatabase.CONFLICT_REPLACE);
           }
            return app;
        } finally {
            this.dbHelper.close();
        }
    }

    /**
     * Rewrites the existing row for the app's package under the same guard as insertApp. Unlike
     * insertApp it never creates a row, so an app with no stored row stays absent and is still
     * returned unchanged.
     */
    public synchronized InstalledApp updateApp(InstalledApp app,String updatedapp) {
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(true);
            if(!app.getApplicationUid().trim().equalsIgnoreCase(updatedapp)) {
                // The WHERE argument is the untrimmed id while the guard compared the trimmed one,
                // so the stored package must equal the object's id exactly, spaces included.
                db.update(AppsDbConstants.APPS_TABLE, buildAppValues(app), AppsDbConstants.COLUMN_PACKAGE + " =? ",
                        new String[]{app.getApplicationUid()});

            }
            return app;
        } finally {
            this.dbHelper.close();
        }
    }

    /**
     * Returns the stored app for an exact package match, or null when none matches. The loop keeps
     * the last row read, but the package column is the primary key, so at most one row can match.
     */
    public synchronized InstalledApp findByPackage(String packageName) {
        Cursor cursor = null;
        InstalledApp result = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null, AppsDbConstants.COLUMN_PACKAGE + " =?",
                    new String[]{packageName}, null, null, null);
            // On an empty result moveToFirst leaves the cursor past the end, so the body never
            // runs and result stays null.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result = readApp(cursor);
            }
        } finally {
            // The cursor is closed before the helper, and both run even when the query or readApp
            // throws, in which case the exception reaches the caller.
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return result;
    }

    /**
     * Builds an InstalledApp from the cursor's current row without moving the cursor, so callers
     * must position it first, as findByPackage does in its loop. It is not synchronized and reads
     * any cursor carrying these columns. Each flag is set only when its column holds exactly 1,
     * the value written for true; 0 or NULL leave it unset.
     */
    public InstalledApp readApp(Cursor c) {
        String appID = c.getString(c.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
        boolean trusted = c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_TRUSTED)) == 1;
        String name = c.getString(c.getColumnIndex(AppsDbConstants.COLUMN_APP_NAME));
        int impact = c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_PRIVACY_IMPACT));
        String details = c.getString(c.getColumnIndex(AppsDbConstants.COLUMN_DETAILS));
        // The impact goes to the constructor and is set again through setPrivacyImpact; details,
        // hash and install time have no constructor parameter and are set afterwards.
        InstalledApp app = new InstalledApp(trusted, impact, appID, name);
        app.setPrivacyImpact(impact);
        app.setDetails(details);
        app.setHash(c.getString(c.getColumnIndex(AppsDbConstants.COLUMN_HASH)));
        app.setInstallTime(c.getLong(c.getColumnIndex(AppsDbConstants.COLUMN_INSTALL_TIME)));

        // Categories are turned on only through the mark methods, so a new app starts with none
        // set and each column equal to 1 adds one.
        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_COMMUNICATION)) == 1) {
            app.markCommunication();
        }
        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_LOCATION)) == 1) {
            app.markLocation();
        }
        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_RESOURCE)) == 1) {
            app.markResource();
        }
        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_IDENTITY)) == 1) {
            app.markIdentity();
        }

        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_GAMES)) == 1) {
            app.markGames();
        }

        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_NETWORKING)) == 1) {
            app.markNetworking();
        }

        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_NAVIGATION)) == 1) {
            app.markNavigation();
        }

        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_OTHER)) == 1) {
            app.markOther();
        }

        if (c.getInt(c.getColumnIndex(AppsDbConstants.COLUMN_PRIVACY_FLAGGED)) == 1) {
            app.markPrivacyFlagged();
        }


        return app;
    }

    /**
     * Removes the app row for the package, if there is one. Unlike the other writes it catches
     * every Exception and only prints its stack trace, so a failed delete returns normally and
     * gives the caller no signal; the helper is still closed in finally.
     */
    public synchronized void deleteByPackage(String packageName) {
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(true);
            db.delete(AppsDbConstants.APPS_TABLE, AppsDbConstants.COLUMN_PACKAGE + " =? ",
                    new String[]{packageName});
        }

        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            this.dbHelper.close();
        }
    }

    /**
     * Returns rows whose privacy impact is -1, a value buildFlagValues writes straight from
     * getPrivacyImpact. Every matched row has the same impact, so the ORDER BY gives no particular
     * order among them.
     */
    public synchronized Cursor getUnrankedApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " =-1 ", null, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            // copyCursor runs before the finally block closes the query cursor, so the copy is
            // built while its source is still open and the caller gets only the copy; the same
            // pattern holds for every list method below.
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Selects rows whose viewed column is 0, which buildAppValues writes when isCategorized is
     * false. Rows with a NULL viewed value do not satisfy '= 0' in SQL and are left out, and since
     * every match has viewed 0 the ordering adds nothing.
     */
    public synchronized Cursor getUnviewedApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_VIEWED + " = 0 ", null, null, null,
                    AppsDbConstants.COLUMN_VIEWED + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * The argument '1' is bound as text, but a column declared boolean gets numeric affinity in
     * SQLite, so the text is compared as the number 1 and matches the 1 written by buildAppValues.
     * Rows come highest privacy impact first.
     */
    public synchronized Cursor getTrustedApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_TRUSTED + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Counts rows with trusted = 1 whose package PackageManager still finds, so rows for packages
     * no longer present are skipped: three matching rows, one of them for a missing package, give
     * 2. The ORDER BY has no effect on the count. A SQLiteMisuseException is logged and the count
     * so far returned; any other exception reaches the caller after finally closes the cursor and
     * helper.
     */
    public synchronized int getTrustedCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_TRUSTED + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            // Each row costs a PackageManager lookup made while this object's lock is held, so the
            // time spent grows with the number of matching rows.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                   count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            // Only this exception type is caught, so count still holds the installed rows seen
            // before the failure.
            logger.d("Exception in getting trusted cursor size ");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
return count;
    }

    /**
     * Same query as getTrustedApps with '0', so a row whose trusted column is NULL appears in
     * neither list.
     */
    public synchronized Cursor getUntrustedApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_TRUSTED + " =? ", new String[] { "0" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Mirror of getTrustedCount for trusted = 0, with the same installed-package filter and the
     * same partial result on SQLiteMisuseException.
     */
    public synchronized int getUntrustedCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_TRUSTED + " =? ", new String[] { "0" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in getting untrusted cursor size ");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }

    /**
     * Rows with the communication flag equal to 1, highest privacy impact first;
     * queryCommunicationApps selects the same rows with the 1 written into the SQL.
     */
    public synchronized Cursor getCommunicationApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_COMMUNICATION + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Counts communication-flagged rows whose package is installed, using the same loop and error
     * handling as getTrustedCount.
     */
    public synchronized int getCommunicationCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_COMMUNICATION + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in communication cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }
    /**
     * Games-flagged rows ordered by privacy impact; getGamesCount counts the same rows but keeps
     * only installed packages.
     */
    public synchronized Cursor getGamesApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_GAMES + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Networking-flagged rows, highest privacy impact first.
     */
    public synchronized Cursor getNetworkingApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_NETWORKING + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Navigation-flagged rows, highest privacy impact first.
     */
    public synchronized Cursor getNavigationApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_NAVIGATION + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Rows whose other flag is 1, ordered by privacy impact like the other category lists.
     */
    public synchronized Cursor getOtherApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_OTHER + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants. COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }
    /**
     * Can be lower than the number of rows getGamesApps returns, because a row counts only when
     * isPackageInstalled finds its package.
     */
    public synchronized int getGamesCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_GAMES + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in games cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }
    /**
     * Installed-package count for the networking flag, with the partial result on
     * SQLiteMisuseException described for getTrustedCount.
     */
    public synchronized int getNetworkingCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_NETWORKING + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in Networking cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }
    /**
     * Installed-package count for the navigation flag; an empty result leaves the loop unentered
     * and returns 0.
     */
    public synchronized int getNavigationCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_NAVIGATION + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in Navigation cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }
    /**
     * Installed-package count for the other flag, following the same pattern as the counts above.
     */
    public synchronized int getOtherCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_OTHER + " =? ", new String[] {"1"}, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in Other cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }

    /**
     * Location-flagged rows, highest privacy impact first.
     */
    public synchronized Cursor getLocationApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_LOCATION + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Counts location-flagged rows whose package is still installed; a SQLiteMisuseException
     * yields the count reached before it.
     */
    public synchronized int getLocationCount(Context context) {

        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_LOCATION + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in Location cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }

    /**
     * Identity-flagged rows, highest privacy impact first.
     */
    public synchronized Cursor getIdentityApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_IDENTITY + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Installed-package count for the identity flag, built the same way as getTrustedCount.
     */
    public synchronized int getIdentityCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_IDENTITY + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in getting Indentity cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }
    /**
     * Resource-flagged rows, highest privacy impact first.
     */
    public synchronized Cursor getResourceApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_RESOURCE + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }
    /**
     * Installed-package count for the resource flag; other exceptions than SQLiteMisuseException
     * propagate after cleanup.
     */
    public synchronized int getResourceCount(Context context) {
        Cursor cursor = null;
        int count=0;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_RESOURCE + " =? ", new String[] { "1" }, null, null,
                    AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String packagename = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
                if (isPackageInstalled(packagename, context)) {
                    count=count+1;
                }
            }
        }
        catch(SQLiteMisuseException e) {
            logger.d("Exception in getting resource cursor size");
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
        return count;
    }

    /**
     * Selects the same rows as getCommunicationApps; here the 1 is a literal in the selection
     * instead of a bound text argument, so no affinity conversion is involved.
     */
    public synchronized Cursor queryCommunicationApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_COMMUNICATION + "=1", null,
                    null, null, AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Literal-selection twin of getIdentityApps.
     */
    public synchronized Cursor queryIdentityApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_IDENTITY + "=1", null,
                    null, null, AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Literal-selection twin of getLocationApps.
     */
    public synchronized Cursor queryLocationApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_LOCATION + "=1", null,
                    null, null, AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Literal-selection twin of getResourceApps.
     */
    public synchronized Cursor queryResourceApps() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.APPS_TABLE, null,
                    AppsDbConstants.COLUMN_RESOURCE + "=1", null,
                    null, null, AppsDbConstants.COLUMN_PRIVACY_IMPACT + " DESC");
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Adds the package to the ignored table, which holds package names only. SQLiteDatabase.insert
     * reports a failure such as an existing primary key by logging and returning -1 instead of
     * throwing, and that result is not inspected, so adding a package twice leaves one row and
     * returns normally.
     */
    public synchronized void addIgnoredPackage(String packageName)
            throws SQLiteConstraintException {
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(true);
            db.insert(AppsDbConstants.IGNORED_TABLE, null, buildPackageValues(packageName));
        } finally {
            this.dbHelper.close();
        }
    }

    /**
     * Returns every row of the ignored table in no specified order, through the same
     * copy-then-close pattern as the app queries.
     */
    public synchronized Cursor getIgnoredPackages() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(false);
            cursor = db.query(AppsDbConstants.IGNORED_TABLE, null, null, null, null, null, null);
            return CursorUtils.copyCursor(cursor);
        } finally {
            IoUtils.closeQuietly(cursor);
            this.dbHelper.close();
        }
    }

    /**
     * Deletes the package from the ignored table; a name that is not present deletes nothing.
     * Exceptions are not caught here, unlike deleteByPackage.
     */
    public synchronized void removeIgnoredPackage(String packageName) {
        try {
            final SQLiteDatabase db = this.dbHelper.getDatabase(true);
            db.delete(AppsDbConstants.IGNORED_TABLE, AppsDbConstants.COLUMN_PACKAGE + " =? ",
                    new String[] { packageName });
        } finally {
            this.dbHelper.close();
        }
    }

    /**
     * Builds the single-column row for the ignored table.
     */
    private ContentValues buildPackageValues(String packageName) {
        ContentValues packageValues = new ContentValues();
        packageValues.put(AppsDbConstants.COLUMN_PACKAGE, packageName);
        return packageValues;
    }

    /**
     * Maps an InstalledApp to a full app-table row; readApp reads these columns back, so a column
     * added here also needs a read there and a definition in onCreate. The viewed column takes its
     * value from isCategorized.
     */
    private ContentValues buildAppValues(InstalledApp app) {
        ContentValues appValues = new ContentValues();
        appValues.put(AppsDbConstants.COLUMN_PACKAGE, app.getApplicationUid());
        // Stored as 1 or 0 because readApp and the list queries test for exactly those values.
        appValues.put(AppsDbConstants.COLUMN_TRUSTED, (app.isTrusted() ? 1 : 0));
        appValues.put(AppsDbConstants.COLUMN_APP_NAME, app.getApplicationName());
        appValues.put(AppsDbConstants.COLUMN_HASH, app.getHash());
        appValues.put(AppsDbConstants.COLUMN_VIEWED, (app.isCategorized() ? 1 : 0));
        appValues.put(AppsDbConstants.COLUMN_INSTALL_TIME, app.getInstallTime());
        // Put as a Boolean, which Android's SQLite binding stores as 1 or 0, matching the integer
        // test in readApp.
        appValues.put(AppsDbConstants.COLUMN_PRIVACY_FLAGGED, app.isPrivacyFlagged());
        // putAll merges in the impact, details and category flags; none of those keys are set
        // above, so nothing here is overwritten.
        appValues.putAll(buildFlagValues(app));

        return appValues;
    }

    /**
     * Holds the privacy impact, details and category columns. The flags go in as Boolean values,
     * stored as 1 or 0, which is what the '=?' queries with '1' and readApp's == 1 checks rely on.
     */
    private ContentValues buildFlagValues(InstalledApp app) {
        ContentValues flagValues = new ContentValues();
        // An impact of -1 here makes the row appear in getUnrankedApps.
        flagValues.put(AppsDbConstants.COLUMN_PRIVACY_IMPACT, app.getPrivacyImpact());
        flagValues.put(AppsDbConstants.COLUMN_DETAILS, app.getDetails());
        flagValues.put(AppsDbConstants.COLUMN_IDENTITY, app.isIdentity());
        flagValues.put(AppsDbConstants.COLUMN_COMMUNICATION, app.isCommunication());
        flagValues.put(AppsDbConstants.COLUMN_LOCATION, app.isLocation());
        flagValues.put(AppsDbConstants.COLUMN_RESOURCE, app.isResource());
        flagValues.put(AppsDbConstants.COLUMN_GAMES, app.isGames());
        flagValues.put(AppsDbConstants.COLUMN_NETWORKING, app.isNetworking());
        flagValues.put(AppsDbConstants.COLUMN_NAVIGATION, app.isNavigation());
        flagValues.put(AppsDbConstants.COLUMN_OTHER, app.isOther());
        return flagValues;
    }

    /**
     * Asks PackageManager for the package's application info with no extra flags; a
     * NameNotFoundException means the package is not found and becomes false. The returned info is
     * discarded.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates both tables on a fresh database. The package column is the primary key in each,
     * which lets insertApp replace by package and keeps one ignored row per package; the id column
     * is a plain integer that nothing in this class writes. SQLite does not enforce varchar
     * lengths, so longer package names are stored whole.
     */
    @Override
    public void onCreate(SQLiteDatabase db, Context context) {
        // Type names such as boolean and numeric are accepted by SQLite and give those columns
        // numeric affinity, on which the comparisons with bound '1' and '0' depend.
        String createTableApps = "Create table " + AppsDbConstants.APPS_TABLE +
                "(" +
                AppsDbConstants.COLUMN_ID + " integer," +
                AppsDbConstants.COLUMN_PACKAGE + " varchar(15) primary key," +
                AppsDbConstants.COLUMN_APP_NAME + " text," +
                AppsDbConstants.COLUMN_DETAILS + " text," +
                AppsDbConstants.COLUMN_TRUSTED + " boolean," +
                AppsDbConstants.COLUMN_PRIVACY_IMPACT + " integer," +
                AppsDbConstants.COLUMN_HASH + " varchar(32)," +
                AppsDbConstants.COLUMN_PRIVACY_FLAGGED + " boolean," +
                AppsDbConstants.COLUMN_IDENTITY + " boolean," +
                AppsDbConstants.COLUMN_COMMUNICATION + " boolean," +
                AppsDbConstants.COLUMN_LOCATION + " boolean," +
                AppsDbConstants.COLUMN_RESOURCE + " boolean," +
                AppsDbConstants.COLUMN_GAMES + " boolean," +
                AppsDbConstants.COLUMN_NETWORKING + " boolean," +
                AppsDbConstants.COLUMN_NAVIGATION + " boolean," +
                AppsDbConstants.COLUMN_OTHER + " boolean," +
                AppsDbConstants.COLUMN_VIEWED + " boolean," +
                AppsDbConstants.COLUMN_INSTALL_TIME + " numeric" +
                ");";
        // Uses the same package column name as the app table, so COLUMN_PACKAGE serves as the
        // WHERE key for both tables.
        String createTableIgnored = "Create table " + AppsDbConstants.IGNORED_TABLE +
                "(" +
                AppsDbConstants.COLUMN_ID + " integer," +
                AppsDbConstants.COLUMN_PACKAGE + " varchar(15) primary key" +
                ");";
        db.execSQL(createTableApps);
        db.execSQL(createTableIgnored);
    }

    /**
     * Whenever the helper calls this, both tables are dropped and rebuilt, so every stored app and
     * ignored package is lost and must be written again. IF EXISTS keeps the drop from failing
     * when a table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        String deleteApps = "DROP TABLE IF EXISTS " + AppsDbConstants.APPS_TABLE;
        String deleteIgnored = "DROP TABLE IF EXISTS " + AppsDbConstants.IGNORED_TABLE;
        db.execSQL(deleteApps);
        db.execSQL(deleteIgnored);
        // Reusing onCreate keeps the rebuilt schema identical to a fresh install.
        onCreate(db, context);
    }

}
