package com.renratro.android.mts.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.battery.scanner.ScanSummary;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;

import java.util.HashMap;
import java.util.List;

/**
 * Stores the last power consumed by each package in the app's database.
 */
public class BatteryDatabase implements DatabaseSchema
{
	private final Context context;
	private final DatabaseHelper dbHelper;
	private final SQLiteDatabase database;

	/**
	 * Instantiates and opens the database as writable.
	 */
	public BatteryDatabase(Context context)
	{
		this.context = context;
		this.dbHelper = new DatabaseHelper(this.context, "mts_battery_database", 1, this);
		// The writable handle is opened once here and kept for the object's lifetime.
		this.database = this.dbHelper.getDatabase(true);
	}

	/**
	 *Save usage statistics for a scan to the database.
	 *
	 * @param percentages the percentage for each package
	 */
	public void saveUsages(List<ScanSummary> percentages)
	{
		// A null list writes nothing. An empty list commits an empty transaction.
		if (percentages != null)
		{
			// All writes share one transaction. If any write throws, endTransaction runs without
			// setTransactionSuccessful and nothing is kept.
			database.beginTransaction();
			try
			{
				for (ScanSummary percent : percentages)
				{
					String packageName = percent.getTitle();
					double percentage = percent.getScore();
					// Update first and insert only when no row matched. Null or empty titles are
					// skipped before either call. If a title repeats in the list, the later score
					// overwrites the earlier one.
					if (packageName != null && packageName.length() > 0 && updateUsage(packageName, percentage) == 0)
						insertUsage(packageName, percentage);
				}
				database.setTransactionSuccessful();
			}
			finally
			{
				database.endTransaction();
			}
		}
	}

	/**
	 * Insert new usage data.
	 *
	 * @param packageName
	 * @param percentage
	 * @return row id of the inserted row
	 */
	private long insertUsage(String packageName, double percentage)
	{
		ContentValues row = new ContentValues();
		row.put("package_name", packageName);
		row.put("last_power_consumed", percentage);
		return database.insert("battery_info_table", null, row);
	}

	/**
	 * Update usage data in the table.
	 *
	 * @param packageName
	 * @param percentage
	 * @return number of rows updated
	 */
	private int updateUsage(String packageName, double percentage)
	{
		ContentValues row = new ContentValues();
		row.put("last_power_consumed", percentage);
		return database.update("battery_info_table", row, "package_name=?", new String[] { packageName });
	}

	/**
	 *Loads all persisted usages keyed by package name.
	 */
	public HashMap<String, Double> loadUsages()
	{
		HashMap<String, Double> packages = new HashMap<>();
		Cursor cursor = queryUsages();
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				int colName = cursor.getColumnIndex("package_name");
				int colPower = cursor.getColumnIndex("last_power_consumed");
				do
				{
					double power = cursor.getDouble(colPower);

					// If several rows share a package name, the last row read wins.
					packages.put(cursor.getString(colName), power);
				}
				while (cursor.moveToNext());
			}

			cursor.close();
		}
		return packages;
	}

	/**
	 *Return all usage data.
	 *
	 * @return the table
	 */
	private Cursor queryUsages()
	{
		return database.query("battery_info_table", new String[] { "package_name", "last_power_consumed" }, null, null, null, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db, Context context)
	{
		final String createTableSQL = "create table battery_info_table (_id integer primary key autoincrement, package_name text not null, last_power_consumed double);";
		db.execSQL(createTableSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context)
	{
		// Upgrading discards all stored usages and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS battery_info_table");
		onCreate(db, context);
	}
}
