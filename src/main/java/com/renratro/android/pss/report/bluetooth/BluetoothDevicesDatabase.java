/*
 * Keeps one row per Bluetooth device address in a local SQLite table. Each row holds type, class
 * codes, the pin-request value and four text columns of event times. Writers insert or update by
 * address; readers list all rows or fetch one row by address. Every method is synchronized on the
 * instance. Reporting reads all rows and then calls deleteRows, so the table only holds data
 * gathered since the last report.
 */
package com.renratro.android.pss.report.bluetooth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renratro.android.pss.persistence.BaseDatabase;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDevicesDatabase extends BaseDatabase
{
	private final static String DATABASE_NAME = "bluetooth_devices";
	private final static int DATABASE_VERSION = 1;

	private final static String TABLE_BLUETOOTH_DEVICES = "bluetooth_devices";
	private final static String COLUMN_ADDRESS = "address";
	private final static String COLUMN_NAME = "name";
	private final static String COLUMN_DEVICE_TYPE = "deviceType";
	private final static String COLUMN_DEVICE_CLASS = "deviceClass";
	private final static String COLUMN_MAJOR_DEVICE_CLASS = "majorDeviceClass";
	private final static String COLUMN_PAIRING_PINREQ = "pairingPinReq";
	private final static String COLUMN_CONNECTED_TIMES = "connectedTimes";
	private final static String COLUMN_DISCONNECTED_TIMES = "disconnectedTimes";
	private final static String COLUMN_PAIRED_TIMES = "pairedTimes";
	private final static String COLUMN_UNPAIRED_TIMES = "unpairedTimes";

	public BluetoothDevicesDatabase(final Context context)
	{
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	protected String createTable()
	{
		// address is the primary key, so a second insert for the same address violates it; known
		// devices must go through update.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_BLUETOOTH_DEVICES
				+ "(address TEXT PRIMARY KEY," + "name TEXT,"
				+ "deviceType INTEGER," + "deviceClass INTEGER,"
				+ "majorDeviceClass INTEGER,"
				+ "pairingPinReq INTEGER,"
				+ "connectedTimes TEXT,"
				+ "disconnectedTimes TEXT,"
				+ "pairedTimes TEXT,"
				+ "unpairedTimes TEXT"
				+");";
	}
	
	public synchronized void insert(Row row)
	{
		insert(TABLE_BLUETOOTH_DEVICES, toContentValues(row));
	}

	public synchronized void update(Row row)
	{
		// The address is bound as an argument; an address with no row updates nothing.
		String selection = String.format("%s = ?", COLUMN_ADDRESS);
		String[] selectionArgs = new String[] { row.address };
		update(TABLE_BLUETOOTH_DEVICES,	toContentValues(row), selection,
				selectionArgs);
	}

	public synchronized void deleteRows()
	{
		// A null selection deletes every row in the table.
		delete(TABLE_BLUETOOTH_DEVICES, null, null);
	}

	public synchronized List<Row> getBluetoothDevicesInfo()
	{
		Cursor cursor = null;
		final String sql = String.format("SELECT * FROM %s", TABLE_BLUETOOTH_DEVICES);
		try
		{
			final List<Row> bluetoothDevices = new ArrayList<Row>();
			cursor = this.getReadableDatabase().rawQuery(sql, null);

			// A null cursor or an empty table yields an empty list, never null.
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					bluetoothDevices.add(fromCursor(cursor));
				}
				while (cursor.moveToNext());
			}

			return bluetoothDevices;

		}
		finally
		{
			// Closes the cursor even when a read throws; the rows were already copied into the
			// list.
			IoUtils.closeQuietly(cursor);
		}
	}


	/**
	 * Returns the matching row, or null when no row has that address.
	 */
	public synchronized Row getBluetoothDeviceInfo(String deviceAddress)
	{
		Cursor cursor = null;
		final String sql = String.format("SELECT * FROM %s WHERE %s = ?",
				TABLE_BLUETOOTH_DEVICES, COLUMN_ADDRESS);
		try
		{
			// The address is bound as a parameter; a null address is matched as the text "null"
			cursor = this.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(deviceAddress) });

			if (cursor == null)
				return null;
			
			if (cursor.moveToFirst())
			{
				return fromCursor(cursor);
			}
			return null;

		} finally
		{
			IoUtils.closeQuietly(cursor);
		}
	}

	/**
	 * Uses the same column names that fromCursor reads back; renaming one here without the other
	 * breaks the round trip.
	 */
	private synchronized ContentValues toContentValues(Row row)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ADDRESS, row.address);
		values.put(COLUMN_NAME, row.name);
		values.put(COLUMN_DEVICE_TYPE, row.deviceType);
		values.put(COLUMN_DEVICE_CLASS, row.deviceClass);
		values.put(COLUMN_MAJOR_DEVICE_CLASS, row.majorDeviceClass);
		values.put(COLUMN_PAIRING_PINREQ, row.pairingPinReq);
		values.put(COLUMN_CONNECTED_TIMES, row.connectedTimes);
		values.put(COLUMN_DISCONNECTED_TIMES, row.disconnectedTimes);
		values.put(COLUMN_PAIRED_TIMES, row.pairedTimes);
		values.put(COLUMN_UNPAIRED_TIMES, row.unpairedTimes);
		return values;
	}

	private synchronized Row fromCursor(Cursor cursor)
	{
		Row row = new Row();
		// getColumnIndex gives -1 for an unknown name, so these names must match the columns in
		// createTable.
		row.address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
		row.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		row.deviceType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_TYPE));
		row.deviceClass = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_CLASS));
		row.majorDeviceClass = cursor.getInt(cursor.getColumnIndex(COLUMN_MAJOR_DEVICE_CLASS));
		row.pairingPinReq = cursor.getInt(cursor.getColumnIndex(COLUMN_PAIRING_PINREQ));
		row.connectedTimes = cursor.getString(cursor.getColumnIndex(COLUMN_CONNECTED_TIMES));
		row.disconnectedTimes = cursor.getString(cursor.getColumnIndex(COLUMN_DISCONNECTED_TIMES));
		row.pairedTimes = cursor.getString(cursor.getColumnIndex(COLUMN_PAIRED_TIMES));
		row.unpairedTimes = cursor.getString(cursor.getColumnIndex(COLUMN_UNPAIRED_TIMES));
		return row;
	}

	/**
	 * Transfer object that mirrors the table columns. The four time fields are kept as text in
	 * whatever format the writers store.
	 */
	public static final class Row
	{
		public String address;
		public String name;
		public int deviceType;
		public int deviceClass;
		public int majorDeviceClass;
		public String connectedTimes;
		public String disconnectedTimes;
		public String pairedTimes;
		public String unpairedTimes;
		public int pairingPinReq;
	}
}
