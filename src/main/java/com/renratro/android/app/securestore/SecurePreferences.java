package com.renratro.android.app.securestore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * The app's preference store: a private preferences file that values from another store can be
 * imported into. Opened through {@link SecurePreferencesFactory}, one instance per file.
 */
public class SecurePreferences implements SharedPreferences
{
	final Context mContext;
	private final String mName;
	private SharedPreferences mStore;

	SecurePreferences( Context context, String name )
	{
		mContext = context;
		mName = name;
		reload();
	}

	void reload()
	{
		mStore = mContext.getSharedPreferences( mName, Context.MODE_PRIVATE );
	}

	/**
	 * Copies every entry of the map, keeping each value's type.
	 */
	@SuppressWarnings("unchecked")
	public void importAll( Map<String, ?> values )
	{
		Editor editor = edit();
		for ( Map.Entry<String, ?> entry : values.entrySet() )
		{
			Object value = entry.getValue();
			String key = entry.getKey();
			if ( value instanceof Boolean )
				editor.putBoolean( key, (Boolean) value );
			else if ( value instanceof Integer )
				editor.putInt( key, (Integer) value );
			else if ( value instanceof Long )
				editor.putLong( key, (Long) value );
			else if ( value instanceof Float )
				editor.putFloat( key, (Float) value );
			else if ( value instanceof Set )
				editor.putStringSet( key, (Set<String>) value );
			else if ( value != null )
				editor.putString( key, value.toString() );
		}
		editor.commit();
	}

	@Override
	public Map<String, ?> getAll() { return mStore.getAll(); }

	@Override
	public String getString( String key, String defValue ) { return mStore.getString( key, defValue ); }

	@Override
	public Set<String> getStringSet( String key, Set<String> defValues ) { return mStore.getStringSet( key, defValues ); }

	@Override
	public int getInt( String key, int defValue ) { return mStore.getInt( key, defValue ); }

	@Override
	public long getLong( String key, long defValue ) { return mStore.getLong( key, defValue ); }

	@Override
	public float getFloat( String key, float defValue ) { return mStore.getFloat( key, defValue ); }

	@Override
	public boolean getBoolean( String key, boolean defValue ) { return mStore.getBoolean( key, defValue ); }

	@Override
	public boolean contains( String key ) { return mStore.contains( key ); }

	@Override
	public Editor edit() { return mStore.edit(); }

	@Override
	public void registerOnSharedPreferenceChangeListener( OnSharedPreferenceChangeListener listener )
	{
		mStore.registerOnSharedPreferenceChangeListener( listener );
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener( OnSharedPreferenceChangeListener listener )
	{
		mStore.unregisterOnSharedPreferenceChangeListener( listener );
	}
}
