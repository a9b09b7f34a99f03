package com.renratro.android.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.app.securestore.SecurePreferences;
import com.renratro.android.app.securestore.SecurePreferencesFactory;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Base shared preferences class. Should be extended by all sharedpreferences classes
 * Precondition: The classes extending the base shared prefs should always be singleton. Otherwise the application will have multiple/overlapping usages of the same preferences file.
 * Use the following method to avoid the usage of instance
 * "public static <T extends <<Your Preferences class>>> T getInstance( <<Context reference>> context )
 * 		{
 *			<<Your Preferences class reference>> prefs = InstanceRegistry.getInstance().get( <<Your Preferences class>>.class);
 *			prefs.setContext( context.getApplicationContext() );
 *			return (T)prefs;
 *		}"
 *
 */
public class BasePrefs implements SharedPreferences
{
	
	/**
	 * Legacy plain preferences file; when it holds any entries, setContext moves them into the
	 * secure store and empties it.
	 */
	private static final String SHARED_PREFERENCES_NAME = "my_contacts_backup";
	private static final String SECURE_SHARED_PREFERENCES_NAME = "secureprefs";
	private Context mContext;
	/**
	 * Null until setContext receives a non-null context; every read, write and listener call goes
	 * through it and throws NullPointerException before then.
	 */
	private SecurePreferences mSharedPreferences;

	/**
	 * Default constructor
	 */
	public BasePrefs()
	{
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context instance
	 */
	protected BasePrefs( Context context )
	{
		// Opens the store immediately when a non-null context is given.
		super();
		setContext( context );
	}
	
	/**
	 * Sets application context
	 * 
	 * @param context
	 */
	public void setContext( Context context )
	{
		// Subclasses may override the file name; null falls back to "secureprefs".
		String sharedPrefsFileName = getSharedPrefsFileName();
		if (sharedPrefsFileName == null)
		{
			sharedPrefsFileName = SECURE_SHARED_PREFERENCES_NAME;
		}
		// Only the first non-null context is used; later calls, such as each getInstance, leave
		// the store unchanged.
		if ( mContext == null && context != null)
		{
			mContext = context;
			
			SharedPreferences oldPrefs = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
			Map<String, ?> map = oldPrefs.getAll();
			// With legacy entries present, the store is opened by migrateAppPrefs, which always
			// uses "secureprefs" rather than the subclass file name.
			if (map != null && map.size() > 0)
			{
				//migrate old app preferences to secure store
				migrateAppPrefs( oldPrefs );
			}
			else
			{
				// read from
				mSharedPreferences = SecurePreferencesFactory.create( context, sharedPrefsFileName );
			}
		}
	}
	
	/**
	 * Returns shared preferences file name
	 * 
	 * @return the preferences file name
	 */
	protected String getSharedPrefsFileName()
	{
		// Default store name; a subclass override such as the one in ReportPrefs gives it its own
		// file.
		return SECURE_SHARED_PREFERENCES_NAME;
	}

	/**
	 * Migrate from old app prefs storage to secure storage
	 * @param oldPrefs 
	 */
	protected void migrateAppPrefs(SharedPreferences oldPrefs) 
	{
		// Values are imported and the field assigned before the legacy file is cleared, so an
		// exception before the clear leaves the old entries to be migrated again on the next
		// setContext.
		SecurePreferences secPrefs = SecurePreferencesFactory.create( mContext, SECURE_SHARED_PREFERENCES_NAME );
		
		secPrefs.importAll( oldPrefs.getAll() );
		
		mSharedPreferences = secPrefs;
		secPrefs.edit().commit(); //initialize the secure prefs
		
		// clear out all the old prefs
		mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE ).edit().clear().apply();
	}

	/**
	 * A reload method that could be overrident by the classes which extends base shared prefs.
	 */
	public void reload()
	{
		// Delegates reloading of the current store to the factory; requires setContext to have
		// run.
		SecurePreferencesFactory.reload( mSharedPreferences );
	}
	
	/**
	 * Deletes all stored preferences values
	 * @return true if the change was committed
	 */
	public boolean clearAll()
	{
		// Clears every key in the store opened for this instance; commit reports whether the write
		// succeeded.
		return edit().clear().commit();
	}
	
	/**
	 * Gets a string shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found. Cannot be null.
	 * @return The preference value
	 */
	public String get(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	/**
	 * Gets a long shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public long get(String key, long defaultValue) {
		return getLong(key, defaultValue);
	}

	/**
	 * Gets a int shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public int get(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	/**
	 * Gets a float shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public float get(String key, float defaultValue) {
		return getFloat(key, defaultValue);
	}
	
	/**
	 * Gets a boolean shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public boolean get(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	/**
	 * Gets a set of string shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found. Cannot be null.
	 * @return The preference value
	 */
	public Set<String> get(String key, Set<String> defaultValue) {
		return getStringSet(key, defaultValue);
	}
	
	/**
	 * Removes a shared preference based on its key.
	 * @param key The preference key
	 * @return True if the key existed and removing it or was successful or false if the key didn't exist or removing the value was not successful.
	 */
	public boolean remove(String key)
	{
		return edit().remove( key ).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, String value) {
		// A null value removes the key, so a later get returns the caller's default.
		return value == null ? remove(key) : edit().putString(key, value).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, long value) {
		return edit().putLong(key, value).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, int value) {
		return edit().putInt(key, value).commit();
	}

	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, boolean value) {
		return edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, float value) {
		return edit().putFloat(key, value).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, Date value) {
		// Stored as epoch milliseconds; null removes the key. getDate treats -1 as absent, so a
		// Date of -1 ms reads back as the default.
		return value == null ? remove(key) : edit().putLong(key, value.getTime()).commit();
	}
	
	/**
	 * Sets a shared preference
	 * @param key The preference key
	 * @param value The preference value
	 * @return True of setting the preference or removing it was successful or false if not.
	 */
	public boolean set(String key, Set<String> value) {
		return value == null ? remove(key) : edit().putStringSet(key, value).commit();
	}

	@Override
	public boolean contains(String key)
	{
		return mSharedPreferences.contains( key );
	}
	
	@Override
	public Editor edit()
	{
		return mSharedPreferences.edit();
	}
	
	@Override
	public Map<String, ?> getAll()
	{
		return mSharedPreferences.getAll();
	}
	
	/**
	 * Gets a boolean shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		return mSharedPreferences.getBoolean( key, defaultValue );
	}
	
	/**
	 * Gets a boolean shared preference sored as a string.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public boolean getBooleanString(String key, boolean defaultValue)
	{
		// The default is turned into text first, so an absent key parses back to it; only "true"
		// in any case gives true.
		return Boolean.parseBoolean( getString( key, Boolean.toString( defaultValue ) ) );
	}
	
	/**
	 * Gets a float shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	@Override
	public float getFloat(String key, float defaultValue)
	{
		return mSharedPreferences.getFloat( key, defaultValue );
	}
	
	/**
	 * Gets a double shared preference sored as a string.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public double getDoubleString(String key, double defaultValue)
	{
		// A stored string that is not a number throws NumberFormatException; the same holds for
		// the int and long variants below.
		return Double.parseDouble( getString( key, Double.toString( defaultValue ) ) );
	}
	
	/**
	 * Gets a int shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	@Override
	public int getInt(String key, int defaultValue)
	{
		return mSharedPreferences.getInt( key, defaultValue );
	}
	
	/**
	 * Gets a int shared preference sored as a string.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public int getIntString(String key, int defaultValue)
	{
		return Integer.parseInt( getString( key, Integer.toString( defaultValue ) ) );
	}

	/**
	 * Gets a long shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	@Override
	public long getLong(String key, long defaultValue)
	{
		return mSharedPreferences.getLong( key, defaultValue );
	}
	
	/**
	 * Gets a long shared preference sored as a string.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found.
	 * @return The preference value
	 */
	public long getLongString(String key, long defaultValue)
	{
		// e.g. an absent key with default -1 reads the string "-1" and returns -1.
		return Long.parseLong( getString( key, Long.toString( defaultValue ) ) );
	}
	
	public Date getDate(String key, Date defaultValue)
	{
		// -1 is the absent marker; the boxed Long unboxes for the comparison.
		Long value = getLong( key, -1l );
		return value != -1l ? new Date( value ) : defaultValue;
	}


	/**
	 * Gets a string shared preference.
	 * @param key The preference key
	 * @param defaultValue Returned by default if the key is not found. Cannot be null.
	 * @return The preference value
	 */
	@Override
	public String getString(String key, String defaultValue)
	{
		return mSharedPreferences.getString( key, defaultValue );
	}

	/* 
	 * String Set values are not read back; always returns null.
	 */
	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValue) 
	{
		return null;
	}
	
	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		mSharedPreferences.registerOnSharedPreferenceChangeListener( listener );		
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener( listener );
	}
	
	/**
	 * The first non-null context passed to setContext; null before that.
	 */
	protected final Context getContext()
	{
		return mContext;
	}
}
