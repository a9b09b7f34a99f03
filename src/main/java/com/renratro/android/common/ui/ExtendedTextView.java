/*
 * A TextView whose constructors chain into the three-argument form, which reads the customTypeface
 * attribute and has TypefaceHelper apply that font.
 */
package com.renratro.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renratro.android.util.R;

public class ExtendedTextView extends TextView
{
	public ExtendedTextView( Context context )
	{
		this( context, null );
	}
	
	public ExtendedTextView( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}
	
	public ExtendedTextView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		// In the layout editor preview no custom font is applied.
		if ( !isInEditMode() )
		{
			final TypedArray arr = context.obtainStyledAttributes( attrs, R.styleable.ExtendedTextView );
			if ( arr != null )
			{
				TypefaceHelper.applyTypefaceByName( this, arr.getString( R.styleable.ExtendedTextView_customTypeface ), context );
				// Recycled after reading, as the platform requires for a TypedArray.
				arr.recycle();
			}
		}
	}
}
