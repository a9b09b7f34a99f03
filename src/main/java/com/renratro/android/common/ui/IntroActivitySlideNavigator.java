package com.renratro.android.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renratro.android.util.R;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws one arrow per pager page, fills the arrows up to the selected one, and turns a tap into a
 * jump to the tapped page.
 */
public class IntroActivitySlideNavigator extends View
{
	private ViewPager viewPager;
	/**
	 * Every pager event goes to these listeners in list order.
	 */
	private List<ViewPager.OnPageChangeListener> pageListeners = Lists.newArrayList();
	
	private int arrowMargin = 0;
	private int arrowWidth = 0;
	private int arrowInset = 0;
	private int arrowHeight = 0;
	private int slotWidth = 0;
	
	private int selectedItem = 0;
	/**
	 * Stays at 3 until setViewPager reads the adapter's count.
	 */
	private int pageCount = 3;
	
	// When true, the navigator fades out towards the last page and ignores taps there.
	private boolean fadeOnLast = true;

	public IntroActivitySlideNavigator( Context context )
	{
		super( context );
	}

	public IntroActivitySlideNavigator( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public IntroActivitySlideNavigator( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
	}
	
	public int getSelectedItem()
	{
		return selectedItem;
	}
	
	private boolean isOnLastItem()
	{
		return selectedItem == pageCount - 1;
	}
	
	/**
	 * Replaces any listener already on the pager with one that forwards each event to all of
	 * pageListeners.
	 */
	private void dispatchPageChanges()
	{
		viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
				for ( ViewPager.OnPageChangeListener listener : pageListeners )
				{
					// Pass the page change events to the registered listeners
					listener.onPageScrolled( position, positionOffset, positionOffsetPixels );
				}
			}

			@Override
			public void onPageSelected( int position )
			{
				for ( ViewPager.OnPageChangeListener listener : pageListeners )
				{
					// Pass the page change events to the registered listeners
					listener.onPageSelected( position );
				}
			}

			@Override
			public void onPageScrollStateChanged( int state )
			{
				for ( ViewPager.OnPageChangeListener listener : pageListeners )
				{
					// Pass the page change events to the registered listeners
					listener.onPageScrollStateChanged( state );
				}
			}
		} );
	}
	
	private ViewPager.OnPageChangeListener createAlphaListener()
	{
		// The flag belongs to this listener, so the instant hide happens only for the first
		// selection this listener sees.
		final AtomicBoolean pageSelectedOnce = new AtomicBoolean( false );
		
		return new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
				// An offset of 0 means the pager is resting on a page. Example: with 4 pages,
				// scrolling from page 2 at offset 0.25 gives alpha 0.75.
				if ( fadeOnLast && positionOffset != 0 && position >= pageCount - 2 )
				{
					float alpha = getAlpha();
					
					// Fade continuously while scrolling between the last two pages.
					float newAlpha = 1 - positionOffset;
					
					if ( newAlpha != alpha )
					{
						setAlpha( newAlpha );
					}
				}
			}

			@Override
			public void onPageSelected( int position )
			{
				// Set before isOnLastItem and invalidate read it.
				selectedItem = position;

				// Only on the first selection: hide right away if starting on the last page.
				boolean firstPosition = !pageSelectedOnce.getAndSet( true );
				if ( firstPosition && fadeOnLast )
				{
					if ( isOnLastItem() )
					{
						setAlpha( 0 );
					}
				}
				
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged( int state )
			{
				// Once scrolling settles, fade fully out over 100 ms on the last page, otherwise
				// back to opaque.
				if ( state == 0 /* SCROLL_STATE_IDLE */ )
				{
					if ( isOnLastItem() )
					{
						animate().alpha( 0 ).setDuration( 100 ).start();
					}
					else if ( getAlpha() != 1 )
					{
						animate().alpha( 1 ).setDuration( 100 ).start();
					}
				}
			}
		};
	}

	public void setViewPager( ViewPager viewPager )
	{
		this.viewPager = viewPager;
		// The pager must already have an adapter. The count is read only here, so later adapter
		// changes are not picked up.
		this.pageCount = viewPager.getAdapter().getCount();
		this.selectedItem = viewPager.getCurrentItem();
		// Added at index 0 so the alpha and selection update runs before any other listener.
		pageListeners.add( 0, createAlphaListener() );
		dispatchPageChanges();
		invalidate();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		boolean eventHandled = true;
		// Reporting the tap as unhandled lets it reach the views beneath.
		if ( fadeOnLast && isOnLastItem() )
		{
			// Ignore taps, if we're fading over the last one
			eventHandled = false;
		}
		else
		{
			// Maps the tap's x to a slot. With slotWidth 55, x = 120 selects page 2.
			viewPager.setCurrentItem( (int) ( event.getX() / slotWidth ), true );
		}
		
		return eventHandled;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// The layout height is used as a pixel count, so it must be a fixed size.
		int maxHeight = getLayoutParams().height;
		
		// Example: a height of 50 gives arrowMargin 20, arrowHeight 10, arrowInset 5 and slotWidth
		// 55. These sizes are computed once and are not redone when the height changes.
		if ( slotWidth == 0 )
		{
			// Only do this once
			arrowWidth = maxHeight;
			arrowMargin = (int)( maxHeight * 0.4 );
			arrowHeight = maxHeight - ( arrowMargin * 2 );
			arrowInset = arrowHeight / 2;
			slotWidth = arrowWidth + arrowInset;
		}
		
		setMeasuredDimension( pageCount * slotWidth, heightMeasureSpec );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		if ( pageCount == 0 || slotWidth == 0 )
		{
			// Sizes haven't been computed yet, don't draw
			return;
		}
		
		final int halfHeight = arrowHeight / 2;
		final int idleColor = getResources().getColor( R.color.view_pager_navigator_arrow_idle_color );
		final int activeColor = getResources().getColor( R.color.view_pager_navigator_arrow_active_color );
		final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

		paint.setStyle( Paint.Style.FILL );

		for ( int i = 0; i < pageCount; i++ )
		{
			paint.setColor( idleColor );
			
			// If we're currently selected or if we've passed it, fill in the arrow
			if ( i <= selectedItem )
			{
				paint.setColor( activeColor );
			}
			
			final int xOffset = i * slotWidth;

			final Path path = new Path();
			path.moveTo( xOffset, arrowMargin );

			// Draw the dot on the left
			if ( i == 0 )
			{
				final int circleRadius = arrowHeight / 2 - 1;
				
				canvas.drawCircle( xOffset + circleRadius, getHeight() / 2, circleRadius, paint );
			}

			// The outline starts arrowInset in from the slot's left edge and runs along the top,
			// down the right side and back along the bottom.
			path.rMoveTo( arrowInset, 0.0F );
			path.rLineTo( arrowWidth - arrowInset, 0.0F );
			path.rLineTo( 0.0F, arrowHeight );
			path.rLineTo( -(arrowWidth - arrowInset), 0.0F );

			// Left edge: notched for every item but the first, straight for the first
			if ( i > 0 )
			{
				path.rLineTo( -arrowInset, 0.0F );
				path.rLineTo( arrowInset, -halfHeight );
				path.rLineTo( -arrowInset, -halfHeight );
				path.rLineTo( arrowWidth, 0.0F );
			}
			else
			{
				path.rLineTo( 0.0F, -arrowHeight );
				path.rLineTo( arrowWidth - arrowInset, 0.0F );
			}

			// If this one is currently selected, inset the middle of the arrow and draw dots on the top and bottom.
			if ( selectedItem == i )
			{
				// Dot radius is sqrt(4.5) times arrowInset over 2. With arrowInset 5 that is about
				// 5.3.
				canvas.drawCircle( arrowWidth + xOffset - (int)( arrowInset * 3.0D ), arrowMargin - (int)( halfHeight * 1.75D ), (float)( Math.sqrt( 4.5D ) * arrowInset / 2.0D ), paint );
				canvas.drawCircle( xOffset + arrowWidth - (int)( arrowInset * 3.0D ), arrowMargin + arrowHeight + (int)( halfHeight * 1.75D ), (float)( Math.sqrt( 4.5D ) * arrowInset / 2.0D ), paint );

				// Draw the inset triangle
				path.rMoveTo( (float) ( -arrowInset * 2.75D ), 0.0F );
				path.rLineTo( -arrowInset, -halfHeight );
				path.rLineTo( (float) ( arrowInset * 1.5D ), (float) ( -halfHeight * 1.5D ) );
				path.rLineTo( (float) ( arrowInset * 3.25D ), (float) ( halfHeight * 3.5D ) );
				path.rLineTo( (float) ( -arrowInset * 3.25D ), (float) ( halfHeight * 3.5D ) );
				path.rLineTo( (float) ( -arrowInset * 1.5D ), (float) ( -halfHeight * 1.5D ) );
				path.rLineTo( arrowInset, -halfHeight );
				path.rLineTo( 0.0F, -arrowHeight );
			}
			else
			{
				// Draw the outset triangle
				path.rLineTo( arrowInset, halfHeight );
				path.rLineTo( -arrowInset, halfHeight );
				path.rLineTo( 0.0F, -arrowHeight );
			}

			canvas.drawPath( path, paint );
			
			setMeasuredDimension( slotWidth * pageCount, getHeight() );
		}
	}
}
