package com.evdedex.mobile.android.service.visit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.networking.NetworkConnectionHandler;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.StateHandler.ChatLifeCycle;
import com.evdedex.mobile.android.service.StateHandler.Funnels;
import com.evdedex.mobile.android.service.StateHandler.TabSetting;
import com.evdedex.mobile.android.service.StateHandler.TabState;
import com.evdedex.mobile.android.service.StateHandler.VisitLifeCycle;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.chat.ChatService;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;
import com.evdedex.mobile.android.ui.chat.UnreadBadgeView;
import com.evdedex.mobile.android.ui.chat.VisitTab;
import com.evdedex.mobile.android.ui.chat.WebViewFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public class TabOverlayHandler
{

	Context context;
	VisitController delegate;
	
	private VisitTab tabView;
	private LinearLayout slideLayout;

	private LinearLayout unreadLayout = null;
	
	Handler handler = new Handler(Looper.getMainLooper());
	private AtomicBoolean overlayAdded = new AtomicBoolean(false);

	
	public TabOverlayHandler(Context context) {
	    this.context = context;
	    this.delegate =  ChatServiceHolder.getInstance().getServiceHandle();
	    initUI();
	}

	private void initUI() 
	{
		if (Logger.isDebugEnabled())
			Logger.debug("Start TabOverlayHandler.init, state:" + StateHandler.getTabState().name());
		
		tabView = new VisitTab(context);

		// create the layout of the tab
		slideLayout = new LinearLayout(context);
		slideLayout.addView(tabView);
		slideLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(StateHandler.getChatLifeCycle() == ChatLifeCycle.SHOW_WEB_VIEW || StateHandler.getChatLifeCycle() == ChatLifeCycle.SHOW_WEB_ALERT){
					if((WebViewFragment.isSecureForm && !WebViewFragment.formSubmitted)){
						AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationLifecycleHandler.activeActivity);
					    builder.setMessage(LocalizedStringsHandler.getString("SecureForm.AlertDialogMessage"));
					    builder.setTitle(LocalizedStringsHandler.getString("SecureForm.AlertDialogTitle"));
					    builder.setPositiveButton(LocalizedStringsHandler.getString("SecureForm.AlertDialogClose"), new DialogInterface.OnClickListener() {       
							   public void onClick(DialogInterface dialog, int which) {
									exitChat();
							   }
					    });
					    builder.setNegativeButton(LocalizedStringsHandler.getString("SecureForm.AlertDialogCancel"), null);
					    builder.show();
					}
					else{
						exitChat();
					}
				}
				else {
					ChatService chatService = ChatServiceHolder.getInstance().getChatService(
							ApplicationLifecycleHandler.getCurrentActivity());
					if (chatService != null) {
					    chatService.startDefaultChatSession();
					} else {
					    Logger.error("TabOverlayHandler.initUI - Failed to init the base chat service");
					}
					
				}
			}	
		});	
	        
	    // initial - hide the tab
		rootLayout = new RelativeLayout(context);
		rootLayout.addView(slideLayout);	// initially hide the tab until it is fully initialized
		rootLayout.setVisibility(View.INVISIBLE);
		
		if(VisitService.getAppSettings().isUnreadBadgeEnabled()){
			unreadLayout = new LinearLayout(context);
			LinearLayout.LayoutParams lpUnread = new LinearLayout.LayoutParams(UnreadBadgeView.radius*2, UnreadBadgeView.radius*2);
			UnreadBadgeView unreadBagdeView = new UnreadBadgeView(context);
			unreadLayout.addView(unreadBagdeView,lpUnread);
			unreadLayout.setVisibility(View.INVISIBLE);
		}
		addToWindow();
	}
	
	private RelativeLayout rootLayout ;

	public void addToWindow()
	{
		final WindowManager.LayoutParams layParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);  
		layParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
		final WindowManager.LayoutParams unreadLayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);  
		unreadLayParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	    
	    unreadLayParams.x = VisitTab.buttonHeight - UnreadBadgeView.radius;
	    unreadLayParams.y = - (VisitTab.buttonWidth/2);

	    handler.post(new Runnable()
	    {
			public void run()
			{
				// the overlay is added only once on newer platforms
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER && delegate != null && delegate.isSessionActive() && !overlayAdded.getAndSet(true)))
				{
					WindowManager windowManager;
					windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(rootLayout, layParams);
					if(unreadLayout != null)
						windowManager.addView(unreadLayout,unreadLayParams);
				}
				else
					Logger.error("Failed to initialized the overlay tab - missing Manifest.permission.SYSTEM_ALERT_WINDOW permission");  
			}
	    });
	}
	
	private void exitChat(){
		StateHandler.setChatLifeCycle(ChatLifeCycle.IN_CHAT);
		StateHandler.setWindowShown(true);
		StateHandler.setAlertShown(false);
		handleTab();
		ChatViewManager.showViewForState();
	}
	
	public void handleTab()
	{
		Logger.info("*************************************************" +
				"\ngetTabSetting = " + StateHandler.getTabSetting().name() +
				"\ngetVisitLifeCycle = " + StateHandler.getVisitLifeCycle().name() + 
				"\ngetChatLifecycle = " + StateHandler.getChatLifeCycle().name() + 
				"\nisTabShowing = " + VisitService.getLastAgentAvailable()+ 
				"\nisInActiveChat = " + StateHandler.getInChat() + 
				"\nisOverlayActivityUp = " + StateHandler.getWindowShown() +
				"\nisAppForeground = " + ApplicationLifecycleHandler.isResumed() +
		        "\nTabState:" + StateHandler.getTabState().name() +
				"\n");
		
		if (
				((!StateHandler.getWindowShown() || StateHandler.getAlertShown()) && ApplicationLifecycleHandler.isResumed() && VisitService.getLastAgentAvailable() 
				&& (StateHandler.getVisitLifeCycle() != VisitLifeCycle.VISIT_SUSPENDED) 
				&& (StateHandler.getTabSetting() != TabSetting.NEVER)
				&& (StateHandler.getChatLifeCycle() != ChatLifeCycle.SHOW_CHAT_FAILED_ALERT)
				&& (StateHandler.getChatLifeCycle() != ChatLifeCycle.CHAT_FAILED)
				&& (StateHandler.getChatLifeCycle() != ChatLifeCycle.TAB_CLICK)
				&& (StateHandler.getTabSetting() != TabSetting.IN_SESSION || (
					(StateHandler.getChatLifeCycle() == ChatLifeCycle.CHAT_CONNECTION_ESTABLISH || 
					 StateHandler.getChatLifeCycle() == ChatLifeCycle.WAITING_AGENT_ACCEPT || 
					 StateHandler.getChatLifeCycle() == ChatLifeCycle.PRE_CHAT_SURVEY ||
					 StateHandler.getChatLifeCycle() == ChatLifeCycle.POST_CHAT_SURVEY ||
					 StateHandler.getChatLifeCycle() == ChatLifeCycle.CHAT_END_ALERT ||
					 StateHandler.getChatLifeCycle() == ChatLifeCycle.OFFLINE_SURVEY ||
					 StateHandler.getInChat())))
			) && NetworkConnectionHandler.getInstance().isOnline())
		{
				if(StateHandler.getTabState() == TabState.OFF || StateHandler.getTabState() == TabState.ANIMATING_ON )
					slideOn();
				showTab();
				VisitService.sendFunnel(Funnels.INVITED);
				Logger.info("************ ShowTab *************");
		}
		else
		{	
			if(StateHandler.getTabState() == TabState.ON || StateHandler.getTabState() == TabState.ANIMATING_OFF)
				slideOff();
			hideTab();
			Logger.info("************ hideTab *************");
		}

		if (Logger.isDebugEnabled())
			Logger.debug("exit from handle tab....");
	}

	void hideTab()
	{
		
		// check if window has been intialized
		if (Logger.isDebugEnabled())
			Logger.debug("ApplicationLifecycleHandler - Start hideTab");
		
	    final WindowManager.LayoutParams layParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);  
	    layParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
	    if (rootLayout != null)
	    	handler.post(new Runnable()
	    	{
				public void run()
				{
					if (Logger.isDebugEnabled())
						Logger.debug("Set tab visibility to INVISIBLE ");
					rootLayout.setVisibility(View.INVISIBLE);
					
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER && delegate != null && delegate.isSessionActive()))   
					{
						WindowManager windowManager;
						windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						windowManager.updateViewLayout(rootLayout, layParams);	
					}
					else 
						if (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER)
							Logger.error("Failed to hide the overlay tab - missing Manifest.permission.SYSTEM_ALERT_WINDOW permission");
					
					if(unreadLayout != null)
						unreadLayout.setVisibility(View.INVISIBLE);
					
	        	}
	    	});
	    	else if (Logger.isDebugEnabled())
		    	Logger.debug("<hideTab> overlay not initialized - didn't hide the tab");
	}
	
	private void showTab()
	{
		
		if (Logger.isDebugEnabled())
			Logger.debug("ApplicationLifecycleHandler - show the tab");
		
		// do not show the tab while the application is in the background
		if (!ApplicationLifecycleHandler.isResumed())
		{
			Logger.error("ApplicationLifecycleHandler - DO not show the tab, application is in the background");
			return;
		}
	    final WindowManager.LayoutParams layParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);  
	    layParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
	    if (rootLayout != null)
	    	handler.post(new Runnable()
	    	{
				public void run()
				{
					if (Logger.isDebugEnabled())
						Logger.debug("Set tab visibility to VISIBLE ");
					
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER && delegate != null && delegate.isSessionActive()))
					{
					
						WindowManager windowManager;
						windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						windowManager.updateViewLayout(rootLayout,layParams);	
					}
					else 
					{ 
						if (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER)
							Logger.error("Failed to show the overlay tab - missing delegateAPI.canDrawTabOverlay()");
						
					}

					rootLayout.setVisibility(View.VISIBLE);
					if(unreadLayout != null && StateHandler.getUnreadCount() > 0){
						unreadLayout.setVisibility(View.VISIBLE);
					}
	        	}
	    	});
	    else
	    	Logger.error("ApplicationLifecycleHandler - DO not show the tab, tab not initialized");
	}

	

	private void slideOff() 
	{
		if (Logger.isDebugEnabled())
			Logger.debug("In slideOffSupportButton button state:" + StateHandler.getTabState().name());
		
		Runnable myRunnable = new Runnable()
    	{
			public void run()
			{
						if (Logger.isDebugEnabled())
							Logger.debug("In slideOffSupportButton.run button state:" + StateHandler.getTabState().name());
						
						AnimationSet set = new AnimationSet(false);

						TranslateAnimation anim = new TranslateAnimation(0,
								slideLayout.getWidth() + 0, 0, 0);
						anim.setDuration(300);

						set.setFillAfter(true);
						set.setFillEnabled(true);
						
						
						if (delegate != null)
						{
							Logger.info("<Delegate Method> set onHideChatButton" );
							
							delegate.stopService();

						}
						
						StateHandler.setTabState(TabState.OFF);
						rootLayout.setVisibility(View.INVISIBLE);
						
						if (Logger.isDebugEnabled())
							Logger.debug("slideOffSupportButton after startAnimation - TabState:" + StateHandler.getTabState().name());
		
	 		}
		};

		handler.post(myRunnable);
	}
	
	public void slideOn() 
	{
		
		Runnable myRunnable = new Runnable()
    	{
		
			public void run()
			{
				
							if (Logger.isDebugEnabled())
								Logger.debug("In slideOnSupportButton.run button state:" + StateHandler.getTabState().name());
							
							AnimationSet set = new AnimationSet(false);
							TranslateAnimation anim = new TranslateAnimation(
									slideLayout.getWidth() + 0, 0,0,0
									);
							anim.setDuration(300);

							set.setFillAfter(true);
							set.setFillEnabled(true);
							set.addAnimation(anim);
							set.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									if (Logger.isDebugEnabled())
										Logger.debug("SlideOnSupportButton.onAnimationStart TabState:" + StateHandler.getTabState().name());

									rootLayout.setVisibility(View.VISIBLE);
								}

								public void onAnimationRepeat(Animation animation) {
									if (Logger.isDebugEnabled())
										Logger.debug("SlideOnSupportButton.onAnimationRepeat TabState:" + StateHandler.getTabState().name());
								}

								public void onAnimationEnd(Animation animation) {
									if (Logger.isDebugEnabled())
										Logger.debug("SlideOnSupportButton.onAnimationEnd TabState:" + StateHandler.getTabState().name());
									rootLayout.setVisibility(View.VISIBLE);
									
								}

							});
							slideLayout.startAnimation(set);


							if (delegate != null)
							{
								Logger.info("<Delegate Method> set onShowChatButton");
								
								delegate.setBackground();
								

							}
							
							StateHandler.setTabState(TabState.ON);
							rootLayout.setVisibility(View.VISIBLE);
							
							if (Logger.isDebugEnabled())
								Logger.debug("slideONSupportButton after startAnimation - TabState:" + StateHandler.getTabState().name());
				
		 		
			}
		};

		handler.post(myRunnable);
	}
	
	
	
	public void removeFromWindow()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (rootLayout != null)
				{
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER && delegate != null && delegate.isSessionActive()))
					{
						WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				    	windowManager.removeViewImmediate(rootLayout);
				        
				    	if (unreadLayout != null)
				    		windowManager.removeViewImmediate(unreadLayout);
					}
					
					else if (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER) 
						Logger.error("Failed to hide the overlay tab - missing delegateAPI.canDrawTabOverlay()");
				}
			}
		});

	    
	}

	
	public void initService()
	{
		if (Logger.isDebugEnabled())
			Logger.debug("Start TabService.init, state:" + StateHandler.getTabState().name());
		

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);  
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
		final WindowManager.LayoutParams lpUnread = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);  
		lpUnread.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lpUnread.x = VisitTab.buttonHeight - UnreadBadgeView.radius;
		lpUnread.y = - (VisitTab.buttonWidth/2);
		
		handler.post(new Runnable()
		{
			public void run()
			{
				// hide the tab while initializing
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER && delegate != null && delegate.isSessionActive()))
				{
					
					WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManager.updateViewLayout(rootLayout,lp);	
					
					if(unreadLayout != null){
						unreadLayout.setVisibility(View.INVISIBLE);
						windowManager.updateViewLayout(unreadLayout,lpUnread);	
					}
				}
				else if (StateHandler.getTabSetting() != StateHandler.TabSetting.NEVER)
					Logger.error("Failed to show the overlay tab - missing delegateAPI.canDrawTabOverlay()");
				
				rootLayout.setVisibility(View.INVISIBLE);
				
		        tabView.refreshLabel();
		        
		        LinearLayout.LayoutParams lpTab = new LinearLayout.LayoutParams(VisitTab.buttonHeight, VisitTab.buttonWidth);
		        tabView.setLayoutParams(lpTab);
		        
		        RelativeLayout.LayoutParams lpSlide = new RelativeLayout.LayoutParams(VisitTab.buttonHeight, VisitTab.buttonWidth);
		        slideLayout.setLayoutParams(lpSlide);
		        handleTab();
	        	}
	    	});
	}
	

	/**
	 * Called when a chat session ends: the unread badge is cleared and the tab is shown or hidden
	 * for the new state.
	 */
	public void clearChatData()
	{
		StateHandler.clearUnreadCount();
		handleTab();
	}
}
