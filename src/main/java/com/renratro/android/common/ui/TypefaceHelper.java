package com.renratro.android.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Loads fonts from the assets "fonts/" folder and applies them to whole view trees.
 */
public class TypefaceHelper
{
	private static final Logger logger = LoggerFactory.a( TypefaceHelper.class );

	/**
	 * Applies a custom typeface to a view, if a custom typeface is defined.
	 *
	 * @param view view, to which to apply a custom typeface
	 */
	public static void applyTypefaceByName( View view, String customTypefaceSetting, Context context )
	{
		// A null view or a null or empty name leaves the view unchanged.
		boolean enableCustomTypeface = view != null && customTypefaceSetting != null && !TextUtils.isEmpty( customTypefaceSetting );
		if ( enableCustomTypeface )
		{
			// A load or apply failure is only logged and never reaches the caller.
			try
			{
				Typeface typeface = TypefaceHelper.loadTypeface( context, customTypefaceSetting );
				applyTypeface( view, typeface );
			}
			catch ( Exception e )
			{
				logger.d( "Could not get typeface: " + customTypefaceSetting, e );
			}
		}
	}

	public static void applyTypeface( View view, Typeface typeface )
	{
		try
		{
			// Spinner is itself a ViewGroup, so this check has to come before the ViewGroup
			// branch.
			if ( view instanceof Spinner )
			{
				Spinner spinner = (Spinner) view;
				final int spinnerItems = spinner.getCount();
				SpinnerAdapter adapter = spinner.getAdapter();
				for ( int i = 0; i < spinnerItems; i++ )
				{
					// The adapter builds a new view for each item here because no view is passed
					// in for reuse.
					View v = adapter.getView( i, null, spinner );
					applyTypeface( v, typeface );
				}
			}
			else if ( view instanceof ViewGroup )
			{
				ViewGroup viewGroup = (ViewGroup) view;
				final int childCount = viewGroup.getChildCount();
				for ( int i = 0; i < childCount; i++ )
				{
					final View child = viewGroup.getChildAt( i );
					applyTypeface( child, typeface );
				}
			}
			else if ( view instanceof TextView )
			{
				( (TextView) view ).setTypeface( typeface );
			}
			else if ( view instanceof Button )
			{
				( (Button) view ).setTypeface( typeface );
			}
		}
		catch ( Exception e )
		{
			logger.d( "Could not apply typeface: " + typeface + ", viewId: " + view.getId(), e );
		}
	}

	// Mapping of typeface cache keys (the path) to the actual typeface, so each font file is only loaded and parsed once
	private static final Hashtable<String, SoftReference<Typeface>> TypefaceCache = new Hashtable<String, SoftReference<Typeface>>();

	// Retrieves the Typeface Object for the given path to the font file.
	public synchronized static Typeface loadTypeface( Context context, String path )
	{
		// Soft references let the garbage collector drop fonts under memory pressure, and a
		// cleared entry is simply loaded again. The method is synchronized so concurrent callers
		// do not both create the same font.
		boolean typefaceInCache = TypefaceCache.get( path ) != null && TypefaceCache.get( path ).get() != null;
		if ( typefaceInCache )
		{
			return TypefaceCache.get( path ).get();
		}
		else
		{
			// Create the Typeface from Assets and put it into cache
			Typeface tf = Typeface.createFromAsset( context.getAssets(), "fonts/" + path );
			TypefaceCache.put( path, new SoftReference<Typeface>( tf ) );
			return tf;
		}
	}
}
