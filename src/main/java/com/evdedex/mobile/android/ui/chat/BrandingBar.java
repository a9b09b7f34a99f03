package com.evdedex.mobile.android.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.resources.EmptyStub;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.ui.DimensionHelper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Branding bar of the chat window. Originally holds the LP logo,
 * but can temporarily show out messages relevant to chat (like "this agent is
 * now active"). Animation is supported and the bar will always show the logo
 * when done.
 */
public class BrandingBar extends FrameLayout
{
	/**
	 * Pending tasks run one at a time, in order; processQueue takes the next one only while busy
	 * is false.
	 */
	private Queue<Task> queue = new LinkedList<Task>();
	private Context context;
	private DimensionHelper screen;
	/**
	 * Set while a task's animation runs; the animation-end listeners clear it and pull the next
	 * task.
	 */
	protected boolean busy;
	LinearLayout content;
	
	// cached branding values
	private String fontColor = "";
	private int fontSize = -1;
	private GradientDrawable background;

	public BrandingBar(Context context, Activity activity)
	{
		super(context);
		this.screen = new DimensionHelper(activity);
		this.context = context;
		
		if (fontColor.isEmpty())
		{
			fontColor = BrandingUtils.getString("branding_bar.notifications.font.color");
		}
		
		if (fontSize == -1)
		{
			fontSize = BrandingUtils.getInt("branding_bar.notifications.font.size");
		}
		
		addView(content = createLogoLayout());
		if (background == null)
		{
			background = createBackground();
		}
		
		// Drawn behind both the logo and any message, so it stays put while content slides.
		setBackgroundDrawable(background);
	}

	private Bitmap getLogoBitmap()
    {
	    return BitmapFactory.decodeStream(EmptyStub.class.getResourceAsStream("lp_header.png"));
    }
	
	/*
	 * Temporarily shows a message instead of logo, logo is shown again when done.
	 *  Eg message about which agent is now active
	 */
	public synchronized void showMessage(String msg)
	{
		// Hide first, so the current content slides out before the message slides in.
		queue.add(new Task(Task.TYPE_HIDE))	;
		queue.add(new Task(Task.TYPE_SHOW, msg));
		processQueue();
	}
	
	public synchronized void showLogo()
	{
		queue.add(new Task(Task.TYPE_HIDE));
		queue.add(new Task(Task.TYPE_ANIMATE_LOGO));
		processQueue();
	}

	private void processQueue()
    {
		if (!busy)
		{
			// Empty queue: nothing happens and the bar keeps its current content.
			Task task = queue.poll();
			if (task != null)
			{
				runTask(task);
			}
		}
	}
	
	/**
	 * The work is posted to the UI thread; this method only queues it.
	 */
	protected synchronized void runTask(final Task task)
	{
		if (task != null)
		{
			busy = true;
			switch (task.type)
			{
				// Hide message 
				case Task.TYPE_HIDE:
				{
					post(new Runnable()
					{
						@Override
						public void run()
						{
							if (Logger.isDebugEnabled())
							{
								Logger.debug("task- animating content out " + content);
							}
							
							if (content != null)
							{
								content.startAnimation(createOutAnimation());
							}
						}
					});
					// stays busy until the animation ends
					return;
				}
				case Task.TYPE_SHOW:
				{
					post(new Runnable()
					{
						@Override
						public void run()
						{
							if (Logger.isDebugEnabled())
							{
								Logger.debug("task- animating content in " + task.text);
							}
							// Stays INVISIBLE until the in animation starts, so it never flashes
							// in its final place.
							addView(content = createTextLayout(task.text));
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								// announceForAccessibility exists only from API 16.
								announceForAccessibility(task.text);
							}
							content.startAnimation(createInAnimation());
							// animate the logo after a while
							final View shownContent = content;
							// After 3000 ms the logo returns, unless a later hide has already set
							// this message to GONE.
							postDelayed(new Runnable()
							{
								@Override
								public void run()
                                {
									// only animate if message is still visible.
									if (shownContent.getVisibility() == VISIBLE)
									{
										showLogo();
									}
                                }
							}, 3000);
						}
					});
					// stays busy until the animation ends
					return;
				}
				case Task.TYPE_ANIMATE_LOGO:
				{
					post(new Runnable()
					{
						@Override
						public void run()
                        {
							if (Logger.isDebugEnabled())
							{
								Logger.debug("task- animating content in logo");
							}
							
							addView(content = createLogoLayout());
							content.startAnimation(createInAnimation());
                        }
					});
					// Falls through to clear busy; the in animation's start listener sets it
					// again.
					break;
				}
			}
			busy = false;
		}
	}	
	
	/**
	 * Creates the logo layout, with or without the "powered by" text.
	 */
	protected LinearLayout createLogoLayout() {
		LinearLayout root = new LinearLayout(context);
		ImageView logo = new ImageView(getContext());
		Bitmap logoImage = BrandingUtils.getLogoImage();
		// No brand logo: show the localized "powered by" label next to the bundled image.
		if(logoImage == null) {
			TextView poweredByLbl = new TextView(context);
			// The trailing space keeps the label apart from the image.
			poweredByLbl.setText(LocalizedStringsHandler.getString("ChatView.PoweredByNotificationStr")+ " ");
			// Color.parseColor throws IllegalArgumentException on an empty or malformed color.
			poweredByLbl.setTextColor(Color.parseColor(fontColor));
			
			poweredByLbl.setTypeface(BrandingUtils.getFont());
			poweredByLbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	
			logo.setImageBitmap(getLogoBitmap());
			logo.setContentDescription("Evdedex mobile");
			root.addView(poweredByLbl);
		} else {
			logo.setImageBitmap(logoImage);
		}
		// 1 dp of top padding for the logo.
		screen.setPaddingDp(logo, 0, 1, 0, 0);
		root.addView(logo);
		root.setGravity(Gravity.CENTER);

		return root;
	}	
	
	
	/**
	 * Create the text layout including it's properties such as font, size, color.
	 */
	private LinearLayout createTextLayout(String text) 
	{
		LinearLayout root = new LinearLayout(context);
		
		TextView poweredByLbl = new TextView(context);
		poweredByLbl.setText(text);
		poweredByLbl.setTypeface(BrandingUtils.getFont());
		poweredByLbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		poweredByLbl.setTextColor(Color.parseColor(fontColor));
		root.addView(poweredByLbl);
		root.setGravity(Gravity.CENTER);
		root.setVisibility(View.INVISIBLE);
		
		return root;
	}	

		
	
	/**
	 * Creates the in animation - in this case, from left-to-right.
	 * Can be overriden to achieve custom animations, if needed. 
	 */
	protected Animation createInAnimation()
	{
		// translations is pixels from left to right position
		TranslateAnimation anim = new TranslateAnimation(-screen.getMetrics().widthPixels, 0, 0, 0);
		// Clears busy on end and resumes the queue, which drives the message/logo sequence.
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{					
				busy = true;
				// Undoes the INVISIBLE set in createTextLayout.
				content.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{					
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{	
				busy = false;
				processQueue();				
			}
		});
		
		anim.setDuration(500);
		anim.setRepeatCount(0);
		// Fill before and after keep the view off-screen before the start and in place after the
		// end.
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return anim;
	}

	/**
	 * Creates the out animation - in this case, sliding up.
	 * Can be overriden to achieve custom animations, if needed. 
	 */
	protected Animation createOutAnimation()
	{		
		// Slides up 100 px; with no fill after, the end listener hides the view instead.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -100);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{				
				busy = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{					
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{	
				// GONE marks the message as replaced, so its delayed showLogo is skipped.
				content.setVisibility(GONE);
				removeView(content);
				content = null;
				busy = false;
				processQueue();			
			}
		});
		
		anim.setDuration(0);
		anim.setRepeatCount(0);
		anim.setDuration(500);
		anim.setFillAfter(false);
		return anim;
	}
	

	/**
	 * Creates the background for the branding bar.
	 */
	public GradientDrawable createBackground() 
	{
		String gradientEdge = BrandingUtils.getString("branding_bar.background.gradient.edge");
		
		String gradientMiddle = BrandingUtils.getString("branding_bar.background.gradient.middle");
		
		int bgAlpha = BrandingUtils.getInt("branding_bar.background.alpha");
		
		GradientDrawable backGroundDrawable;
		if (!gradientEdge.isEmpty() && !gradientMiddle.isEmpty())
		{
			int edge = Color.parseColor(gradientEdge);
			int middle = Color.parseColor(gradientMiddle);
			// Four stops spread evenly: edge, then the middle color from one third to two thirds
			// of the width, then edge.
			backGroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { edge, middle, middle, edge});
		}
		else
		{
			// simple background color
			backGroundDrawable = new GradientDrawable();
			// Used when either gradient color is empty; this color must parse.
			backGroundDrawable.setColor(Color.parseColor(BrandingUtils.getString("branding_bar.background.color")));
		}
		
		// -1 means no alpha is configured; otherwise 0 (clear) to 255 (opaque).
		if (bgAlpha != -1) 
		{
			backGroundDrawable.setAlpha(bgAlpha);
		}
		
		return backGroundDrawable;		
	}
	

	
	/**
	 * A queued branding bar action: hide the content, show a message or show the logo.
	 */
	private static class Task 
	{
		/**
		 * HIDE slides the content out, SHOW slides a message in, ANIMATE_LOGO slides the logo in.
		 */
		private static final int TYPE_HIDE = 1;
		private static final int TYPE_SHOW = 2;
		private static final int TYPE_ANIMATE_LOGO = 3;
		int type;
		String text;

		public Task(int type) {
			this(type, null);
		}
		
		public Task(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}
	
}
