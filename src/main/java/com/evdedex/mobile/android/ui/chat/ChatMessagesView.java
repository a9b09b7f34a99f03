/*
 * Renders a scrolling chat transcript as a vertical stack of styled bubbles. loadEntries builds
 * the single child container, the end-session button and a system welcome entry, then adds each
 * existing entry; postEntry adds later entries on the UI thread. Each entry picks a branding style
 * by sender, becomes a text, photo or secure-form view, is wrapped in a ChatBubbleLayout, sized
 * from the screen width and appended above a bottom spacer. That spacer is rebuilt after every
 * entry and every keyboard height change. Taps on links, forms and the end button lead to chat
 * state changes, the chat service, or the abstract onEndSession and onContainerClick hooks that
 * subclasses supply.
 */
package com.evdedex.mobile.android.ui.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.BubbleStyle;
import com.evdedex.mobile.android.model.ChatEntry;
import com.evdedex.mobile.android.resources.EmptyStub;
import com.evdedex.mobile.android.service.StateHandler;
import org.apache.commons.lang3.StringUtils;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.DimensionHelper;

import java.util.List;

public abstract class ChatMessagesView extends ScrollView
{
	/**
	 * Screen metrics read once in the constructor; addEntry uses widthPixels from them to size
	 * every bubble.
	 */
	private DisplayMetrics displayMetrics;
    /**
     * Measured height, in dp, of the most recently added entry frame; updateBottomSpacer subtracts
     * it from availableHeight.
     */
    private float lastEntryHeight = 0f;
    private Activity activity;
	private KeyboardAwareLayout messageContainer;
	/**
	 * Visible chat height in dp: screen height minus 160 at construction, then keyboard-aware
	 * height minus 135 once onHeightChanged reports a new value.
	 */
	private float availableHeight = 0f;
	/**
	 * Branding values for the end button, cached on first use; -1 and the empty string mean not
	 * yet read from BrandingUtils.
	 */
	private int endButtonFontSize = -1;
	private String endButtonFontColor = "";
	private String endButtonBackgroundColor = "";
	/**
	 * Guards loadStyles so the branding lookups run once per view, even if loadEntries runs again.
	 */
	private boolean styleLoaded = false;
	private DimensionHelper layoutHelper;
	private BubbleStyle visitorStyle = new BubbleStyle();
	private BubbleStyle agentStyle = new BubbleStyle();
	private BubbleStyle systemStyle = new BubbleStyle();
	/**
	 * Count of entries added so far, the welcome entry included; used in spoken descriptions and
	 * in the hover summary.
	 */
	private int messageCount = 0;
    /**
     * Current spacer view, always kept as the last child of messageContainer.
     */
    private View bottomSpacer;
    

	/**
	 * The activity is used for dimension conversion and for the end-session dialog, while
	 * baseContext becomes the view's own context returned by getContext. The view starts invisible
	 * and only becomes visible after loadEntries has filled it.
	 */
	public ChatMessagesView(Activity context, Context baseContext)
    {
        super(baseContext);
        layoutHelper = new DimensionHelper(context);
        displayMetrics = layoutHelper.getMetrics();
        // For example, a screen 800dp tall gives an initial availableHeight of 640dp.
        availableHeight = layoutHelper.pxToDp(displayMetrics.heightPixels) - 160f;
        setVisibility(INVISIBLE);
        this.activity = context;
    }

	/* Chat Entries Loading */

    public void loadEntries (List<ChatEntry> chatEntries)
    {               
        // ScrollView accepts only one direct child, so loadEntries is meant to run once per view;
        // a second call would add a second child and fail.
        messageContainer = new KeyboardAwareLayout(getContext());
        // Registers the keyboard listener so the bottom spacer is resized when the container's
        // height changes, for example when the soft keyboard opens.
        messageContainer.keyboardListener = rotationListener;
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        messageContainer.setLayoutParams(layout);
        messageContainer.setOrientation(LinearLayout.VERTICAL);

        addView(messageContainer);
       	
        /* Load Style */
        if (!styleLoaded)
        	loadStyles();
        
        // The welcome text from app settings takes priority; the localized default is used only
        // when the setting is null.
        String welcomeString = VisitService.getAppSettings().getWelcomeText();
        if (welcomeString == null)
        	welcomeString = LocalizedStringsHandler.getString("ChatView.DefaultWelcomeMessageStr");
            
        // The end-session button goes in first so it stays at the top, above the welcome entry and
        // every chat entry.
        messageContainer.addView(createEndSessionContainer());
        // The welcome entry is sent as "System", so selectStyle gives it the system style, and it
        // becomes message number 1.
        addEntry(new ChatEntry(welcomeString, "System", ChatEntry.ENTRY_TYPE.CHAT));
        // The whole view describes itself with the welcome text until the second entry arrives;
        // addEntry clears this description at that point.
        setContentDescription(welcomeString);
        
        ChatEntry[] chats = chatEntries.toArray(new ChatEntry[0]);
        for (int i = 0; i < chats.length; i++)
        	addEntry(chats[i]);
        
        messageContainer.setClickable(true);
        messageContainer.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				onContainerClick();
   			}
       	});
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
        // Visibility is switched on in a posted task, so it takes effect only after the entries
        // added above have been queued for layout.
        post(new Runnable() {
			@Override
			public void run() {
		        setVisibility(VISIBLE);
			}
        });
    }
    
    /**
     * Wraps the end-session button in a full-width row with 2.5dp of vertical padding.
     */
    private View createEndSessionContainer ()
    {
        LinearLayout container = new LinearLayout(getContext());
        container.addView(createEndSessionButton());
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutHelper.setPaddingDp(container, 0f, 2.5f, 0f, 2.5f);
        return container;
    }
    
    private View createEndSessionButton ()
    {
    	// Colours and font size are read from branding once and kept in fields, so later calls
    	// reuse them. Color.parseColor throws IllegalArgumentException if a branding colour string
    	// is not a colour it can parse.
    	LinearLayout container = new LinearLayout(getContext());
    	
        if (endButtonBackgroundColor.isEmpty())
        	endButtonBackgroundColor = BrandingUtils.getString("end_button.background.color");
        if (endButtonFontColor.isEmpty())
        	endButtonFontColor = BrandingUtils.getString("end_button.font.color");
        if (endButtonFontSize == -1)
        	endButtonFontSize = BrandingUtils.getInt("end_button.font.size");
        Button btn = new Button(getContext());
        btn.setText(LocalizedStringsHandler.getString("ChatView.EndSessionButtonStr"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, endButtonFontSize);
        btn.setTypeface(ChatWindowView.getFont(), Typeface.BOLD);
        btn.setTextColor(Color.parseColor(endButtonFontColor));
        layoutHelper.setPaddingDp(btn, 0f, 15f, 0f, 15f);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundColor(Color.parseColor(endButtonBackgroundColor));
        btn.setClickable(true);
        btn.setOnClickListener(new View.OnClickListener() 
        {  
            public void onClick(View view)  
            {  
                confirmEndSession();
            }  
        });
        
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        // With weight 1 and centred gravity, the button takes the row's free horizontal space and
        // its label stays centred.
        buttonParams.weight = 1;
        container.addView(btn, buttonParams);
        
        layoutHelper.setPaddingDp(container, 0f, 5f, 0f, 5f);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    // A fixed view id lets other code find this row with findViewById.
	    container.setId(1002);

	    return container;
	}

    /**
     * Recomputes the visible height from the height the container reports, minus 135dp. The spacer
     * is rebuilt only when that value changes, so repeated reports of the same height add no
     * views.
     */
    private KeyboardAwareLayout.KeyboardListener rotationListener = new KeyboardAwareLayout.KeyboardListener() {
		
		@Override
		public void onHeightChanged(int height) {
	    	float availableScreenHeightDp = layoutHelper.pxToDp(height) - 135f;
	    	if (availableHeight != availableScreenHeightDp)
	    	{
	    		availableHeight = availableScreenHeightDp;
	    		updateBottomSpacer();
	    	}

		}
	};

	public abstract void onContainerClick();

    /**
     * Adds a blank view tall enough that the last entry plus the spacer fill availableHeight,
     * which lets the newest entry scroll up to the top of the visible area. For example, with
     * availableHeight 500dp and a last entry 80dp tall, the spacer's minimum height is 420dp.
     */
    public void updateBottomSpacer ()
    {
    	View spacer = new View(getContext());
    	int height = layoutHelper.dpToPx(availableHeight - lastEntryHeight);
    	spacer.setMinimumHeight(height);
    	
    	// The new spacer is added before the old one is removed, so after this method it is always
    	// the last child, below the entry that was just appended.
    	messageContainer.addView(spacer);
    	if (bottomSpacer != null)
    		messageContainer.removeView(bottomSpacer);
    	
    	bottomSpacer = spacer;
    }

	/**
	 * Builds one entry on the UI thread. It picks a style, builds the content view, wraps it in a
	 * bubble inside a padded frame, measures that frame to record lastEntryHeight, appends it,
	 * resizes the spacer and finally scrolls down.
	 */
	private void addEntry(final ChatEntry entry) {
    	final BubbleStyle style = selectStyle(entry);
        final FrameLayout frame = new FrameLayout(getContext());
       	
       	// At the second entry, the view-level welcome description set in loadEntries is cleared,
       	// so accessibility services read the individual entries from then on.
       	messageCount++;
       	if (messageCount == 2)
       		setContentDescription(null);
       	
    	final String voiceOverStr = "Message number " + messageCount + ": " + entry.describe();

        // announceForAccessibility exists only from API 16, so older devices just get the content
        // descriptions set on the entry views.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
    		announceForAccessibility(voiceOverStr);
    		
    	View view =  createEntryView(entry, style, voiceOverStr);
     	
    	// Photo entries, or any entry with null text, get no 10dp inner padding, so the image
    	// fills its bubble.
    	if (entry.getText() != null)
    		layoutHelper.setPaddingDp(view, 10f, 10f, 10f, 10f);
    	ChatBubbleLayout layout = new ChatBubbleLayout(getContext(), view, layoutHelper, style); 
	    frame.addView(layout);
	    
	    // The bubble takes a share of the screen width minus 35dp; marginWidth is what remains of
	    // the full width minus 5dp. Example on a 400dp-wide screen with a width share of 0.7:
	    // bubbleWidth = 365 × 0.7 = 255.5dp and marginWidth = 400 − 255.5 − 5 = 139.5dp.
	    float bubbleWidthPercentage = style.getBubbleWidth();
	    float actualScreenWidthDp = layoutHelper.pxToDp(displayMetrics.widthPixels) - 35f;
	    float alignedMarginWidthDp = layoutHelper.pxToDp(displayMetrics.widthPixels);
	    float bubbleWidth = actualScreenWidthDp * bubbleWidthPercentage;
	    float marginWidth = alignedMarginWidthDp - bubbleWidth - 5f;
	    // isShadowEnabled decides alignment here. When true (agent, and system if branded "left"),
	    // the frame is just the bubble width with 5dp of left padding. Otherwise the frame widens
	    // by marginWidth and pads that much on the left, pushing the bubble right; in the example
	    // above this gives 395dp with 139.5dp of left padding.
	    float frameWidth = bubbleWidth + (style.isShadowEnabled()?0:marginWidth);
	    int bubbleWidthPx = layoutHelper.dpToPx(frameWidth);
		layoutHelper.setPaddingDp(frame, style.isShadowEnabled()?5f:marginWidth, 5f, 5f, 5f);
	    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.width = bubbleWidthPx;
	    frame.setLayoutParams(lp);

	    // A height spec of 0 is UNSPECIFIED, so the frame is measured at its natural height for
	    // the exact computed width, before it is attached.
	    frame.measure(MeasureSpec.makeMeasureSpec(bubbleWidthPx, MeasureSpec.EXACTLY), 0);
	    lastEntryHeight = layoutHelper.pxToDp(frame.getMeasuredHeight());
	    
    	// Entries not marked visible are still shown, but half transparent.
    	if (!entry.isVisible())
    		frame.setAlpha(0.5f);
    		
	    messageContainer.addView(frame);
	    updateBottomSpacer();

	    // Scrolling is posted so it runs after this entry has been added; scrollToBottom posts
	    // once more so it runs after layout.
	    post(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
	    });
	}
    
    /**
     * Chooses the content by entry type: PHOTO gives an ImageView, PCI_FORM gives a title plus a
     * tappable locked-form bubble, and every other type gives text. Text that contains detected
     * links is split into plain and link bubbles.
     */
    private View createEntryView(final ChatEntry entry, BubbleStyle style, String voiceOverStr)
    {
    	View view;
    	if (entry.getEntryType() == ChatEntry.ENTRY_TYPE.PHOTO)
    	{        
    		/* Create an ImageView */
    		ImageView imageView = new ImageView(getContext());
    	    imageView.setImageBitmap(entry.getPhoto());
    		imageView.setContentDescription(voiceOverStr);
    		view = imageView;
    	}
    	else if (entry.getEntryType() == ChatEntry.ENTRY_TYPE.PCI_FORM)
    	{
	    	// The inner form bubble uses the sender style's link values, as loadStyles stores
	    	// them: getMarginEnd holds the link border colour, getMarginStart the link border
	    	// width and getIconSize the link background colour.
	    	BubbleStyle frameStyle = new BubbleStyle();
    		frameStyle.setBackgroundColor(style.getMarginEnd());
    		frameStyle.setTextColor(style.getMarginStart());
    		frameStyle.setTopMargin(style.getIconSize());
    		frameStyle.setShadowEnabled(true);
    		
	    	// Layout the content of the frame
    		LinearLayout frameContent = new LinearLayout(getContext());
	    	frameContent.setOrientation(LinearLayout.VERTICAL);
	    	
	    	// Add title
            TextView titleView = new TextView(getContext()); 
            titleView.setText(entry.getFrom());
            titleView.setFocusable(true);
            // In the styles built by loadStyles, getCornerRadius holds the message font size and
            // getPadding the font colour; getElevation and getBorderWidth hold the link font size
            // and colour.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCornerRadius());
            titleView.setContentDescription(voiceOverStr);
            titleView.setTypeface(ChatWindowView.getFont(), Typeface.BOLD);
            titleView.setTextColor(style.getPadding());
    		layoutHelper.setPaddingDp(titleView, 5f, 5f, 5f, 5f);
            frameContent.addView(titleView);
            
            // Create Drawable and apply color filter
	    	Drawable drawable = createLockDrawable(style.getIconSize());

            TextView innerView = new TextView(getContext());
        	innerView.setText(entry.getText());
        	innerView.setFocusable(true);
        	innerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getElevation());
        	innerView.setContentDescription(voiceOverStr);
            innerView.setTypeface(ChatWindowView.getFont());
        	innerView.setTextColor(style.getBorderWidth());
        	innerView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        	innerView.setCompoundDrawablePadding(10);
    		layoutHelper.setPaddingDp(innerView, 10f, 10f, 10f, 10f);
            ChatBubbleLayout itemView = new ChatBubbleLayout(getContext(), innerView, layoutHelper, frameStyle); 
    		layoutHelper.setPaddingDp(itemView, 5f, 5f, 5f, 5f);
    		// Only visible form entries respond to taps; a half-transparent entry shows the form
    		// but cannot open it.
    		if (entry.isVisible())
    		{
	            itemView.setOnClickListener(new OnClickListener() {
	       			@Override
	       			public void onClick(View v) {
	       				if(Logger.isDebugEnabled()) Logger.debug("<ChatMessagesView.getBubbleLinkedView> Clicked on the following link: " + entry.getText());
	       				((ChatMainActivity)getContext()).sendText(entry.getItemId());
	       				// The life-cycle state is set before showViewForState is called, so the
	       				// view manager opens the web view for this item's tag and id.
	       				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_WEB_VIEW);
        	    	    ChatViewManager.showViewForState(entry.getTag(), "true", entry.getItemId());
	       			}
	           	});
    		}
	        frameContent.addView(itemView);
	        view = frameContent;
    	}
    	else // any other entry type is shown as text
    	{
    		// A non-empty sender prefix is put in front of the message text and made bold, so
    		// spoken and displayed text both start with the sender.
    		String prefix = entry.getFromPrefix();
        	SpannableStringBuilder chatText = new SpannableStringBuilder();
        	if (!StringUtils.isEmpty(prefix))
        	{
        		chatText.append(prefix);
        		chatText.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
    		chatText.append(entry.getText());
    		
                      
            TextView textView = new TextView(getContext()); 
            textView.setText(chatText);
            textView.setFocusable(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCornerRadius());
            textView.setContentDescription(voiceOverStr);
            textView.setTypeface(ChatWindowView.getFont());
            textView.setTextColor(style.getPadding());
            // Linkify adds URLSpans for web addresses, email addresses and phone numbers to the
            // TextView's copy of the text. Its character positions match chatText, which
            // createLinkedBubbleView relies on when it slices chatText by span offsets.
            Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            URLSpan[] links = textView.getUrls();
            if (links.length!=0)
            	view = createLinkedBubbleView(style, voiceOverStr, chatText, textView, links);
            else
            	view = textView;
    	}
    	
		return view;
    }
    
    /**
     * Decodes the lock image found next to EmptyStub's class and tints it fully with SRC_ATOP, so
     * only the icon's shape shows in the chosen colour.
     */
    private Drawable createLockDrawable (int iconSize)
    {
	    Bitmap lockBitmap = BitmapFactory.decodeStream(EmptyStub.class.getResourceAsStream("LIOSecuredFormLockIcon.png"));
	    Drawable drawable = new BitmapDrawable(getResources(), lockBitmap);
	    if (isDarkColor(iconSize))
	    	drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
	    else
	    	drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
	    return drawable;
    }
    
    /**
     * Estimates perceived brightness as the square root of weighted squared RGB channels,
     * truncated to an integer, and calls anything under 215 dark. For example, pure blue (0,0,255)
     * gives √(255²×0.068) ≈ 66, which is dark, so the icon is tinted white; pure yellow
     * (255,255,0) gives √(65025×0.932) ≈ 246, which is not dark, so the icon is tinted black.
     */
    private boolean isDarkColor (int color)
    {
    	
    	if (Color.WHITE == color)
    		return false;
    	if (android.R.color.transparent == color)
    		return true;
   
    	int[] pixelColor = { Color.red(color), Color.green(color), Color.blue(color) };
    	double luminance = (pixelColor[0] * pixelColor[0] * 0.241 + pixelColor[1] * pixelColor[1] * 0.691 + pixelColor[2] * pixelColor[2] * 0.068);
    	luminance = (int)Math.sqrt(luminance);
    	return luminance < 215; 
    }

    /**
     * Splits the message into a vertical run of plain TextViews and one tappable bubble per link.
     * nextPartStart marks the end of what has been emitted so far; a span that starts before that
     * point, such as an overlapping link, is skipped.
     */
    private LinearLayout createLinkedBubbleView(BubbleStyle style, String voiceOverStr, SpannableStringBuilder chatText, TextView textView, URLSpan[] links)
    {
    	if(Logger.isDebugEnabled()) Logger.debug("<ChatMessagesView.getBubbleLinkedView> This msg contain links, rebuild this msg - " + textView.getText());
    	BubbleStyle frameStyle = new BubbleStyle();
		frameStyle.setBackgroundColor(style.getMarginEnd());
		frameStyle.setTextColor(style.getMarginStart());
		frameStyle.setTopMargin(style.getIconSize());
		frameStyle.setShadowEnabled(true);
    	LinearLayout msgFrame = new LinearLayout(getContext());
    	msgFrame.setOrientation(LinearLayout.VERTICAL);
    	int start = 0, end = 0, nextPartStart = 0;
    	
    	
    	final SpannableStringBuilder nonLinkedSpannedString = new SpannableStringBuilder();
    	for(final URLSpan span : links) 
    	{
    		// Example: for "Go to x.com ok" with a link at 6 to 11, "Go to " is buffered and
    		// emitted as plain text and nextPartStart becomes 6. The link then matches 6 and
    		// becomes a bubble, nextPartStart moves to 11, and after the loop " ok" is emitted.
    		start = ((Spannable)textView.getText()).getSpanStart(span);
    		end = ((Spannable)textView.getText()).getSpanEnd(span);
    		if(start > nextPartStart)
    			nonLinkedSpannedString.append(chatText, nextPartStart, start);
    		
    		// Create Non Linked TextView
    		if(nonLinkedSpannedString.length() > 0)
    		{
    			TextView nonLinkedTextView = new TextView(getContext());
    			nonLinkedTextView.setText(nonLinkedSpannedString);
    			nonLinkedTextView.setFocusable(true);
    			nonLinkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCornerRadius());
    			nonLinkedTextView.setContentDescription(voiceOverStr);
    			nonLinkedTextView.setTypeface(ChatWindowView.getFont());
    			nonLinkedTextView.setTextColor(style.getPadding());
    			msgFrame.addView(nonLinkedTextView);
    			// The buffer is cleared after each plain segment, so text is never emitted twice.
    			nonLinkedSpannedString.clear();
    			nextPartStart = start;
    		}
    		
    		// Create Linked TextView
    		if(start == nextPartStart)
    		{
    			TextView cell = new TextView(getContext());
    			cell.setText(chatText.subSequence(start, end));
    			cell.setFocusable(true);
    			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getElevation());
    			cell.setContentDescription(voiceOverStr);
    	        cell.setTypeface(ChatWindowView.getFont());
    			cell.setTextColor(style.getBorderWidth());
    			layoutHelper.setPaddingDp(cell, 10f, 10f, 10f, 10f);
    			
    			ChatBubbleLayout itemView = new ChatBubbleLayout(getContext(), cell, layoutHelper, frameStyle); 
    			layoutHelper.setPaddingDp(itemView, 5f, 5f, 5f, 5f);
    			// mailto and tel links open the email or phone confirmation state. Any other link
    			// is sent to the agent as a chat message if a chat is running; otherwise it opens
    			// in the web view.
    			itemView.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if(Logger.isDebugEnabled()) Logger.debug("<ChatMessagesView.getBubbleLinkedView> Clicked on the following link: " + span.getURL());
        				if (span.getURL().startsWith("mailto:"))
        				{
        					StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_EMAIL_ALERT);
        					ChatViewManager.showViewForState(span.getURL());
        				}
        				else if (span.getURL().startsWith("tel:"))
        				{
        					StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_PHONE_ALERT);
        					ChatViewManager.showViewForState(span.getURL());
        				}
        				else
        				{
        					VisitController service = ChatServiceHolder.getInstance().getServiceHandle();
        					if (service != null && service.isChatStarted())
        					{
        						service.sendMessage(span.getURL());
        					}
        					else
        					{
        						StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_WEB_VIEW);
        						ChatViewManager.showViewForState(span.getURL(), "false");
        					}
        				}
        			}
            	});
    			msgFrame.addView(itemView);
    			nextPartStart = end;
    		}
    	}
    	// Text after the last link, or after a skipped overlapping span, is emitted as a final
    	// plain segment.
    	if(nextPartStart < chatText.length())
    	{
    		// Create Non Linked TextView
    		TextView lastNonLinkedTextView = new TextView(getContext());
    		lastNonLinkedTextView.setText(chatText.subSequence(nextPartStart, chatText.length()));
    		lastNonLinkedTextView.setFocusable(true);
    		lastNonLinkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCornerRadius());
    		lastNonLinkedTextView.setContentDescription(voiceOverStr);
    		lastNonLinkedTextView.setTypeface(ChatWindowView.getFont());
    		lastNonLinkedTextView.setTextColor(style.getPadding());
			msgFrame.addView(lastNonLinkedTextView);			
    	}
    	return msgFrame;
    }
   	
	/**
	 * Safe entry point for callers off the UI thread: addEntry touches views, so it is queued with
	 * post to run on the UI thread.
	 */
	public void postEntry(final ChatEntry entry)
    {
		post(new Runnable() {
			@Override
			public void run() {
				addEntry(entry);
			}
        });
    }

    /** A tap on the input field brings the newest line into view above the keyboard. */
    public void onInputFieldClick() {
        scrollToBottom();
    }

    /**
     * Posting on the container delays fullScroll until pending layout is done, so the scroll
     * reaches the new bottom and not the old one.
     */
    public void scrollToBottom() 
    {
		messageContainer.post(new Runnable() { 
	         public void run() { fullScroll(View.FOCUS_DOWN); } 
	     });
    }

    /**
     * Builds and shows a yes/no dialog on the UI thread. Only Yes calls onEndSession; No just
     * dismisses the dialog.
     */
    private void confirmEndSession()
	{
        activity.runOnUiThread(new Runnable() 
        {
        	public void run() 
        	{
        		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        		adb.setMessage(LocalizedStringsHandler.getString("ChatView.EndSessionQuestionAlertBodyStr"));
        		adb.setTitle(LocalizedStringsHandler.getString("ChatView.EndSessionQuestionAlertTitleStr"));

        		
        		adb.setPositiveButton(LocalizedStringsHandler.getString("ChatView.EndSessionQuestionAlertButtonYesStr"), new DialogInterface.OnClickListener()
        		{
        			public void onClick(DialogInterface dialog,int which)
        			{
        				onEndSession();
        			}
        		});
        		
        		adb.setNegativeButton(LocalizedStringsHandler.getString("ChatView.EndSessionQuestionAlertButtonNoStr"), new DialogInterface.OnClickListener()
        		{
        			public void onClick(DialogInterface dialog, int which)
        			{                		
        			}

        		});

                adb.show();        		
        	}
        });
	}
    
    public abstract void onEndSession();

    /**
     * When touch exploration enters the view, it announces the total message count; any other
     * hover event clears the description so the child views are read instead.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public boolean dispatchHoverEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
    		setContentDescription("You have " + messageCount + " messages in your live chat");  
    	else
    		setContentDescription(null);
        return super.dispatchHoverEvent(event);
    }
    
    /**
     * Reads each sender's branding into a BubbleStyle, storing values in setters whose names
     * differ from the values stored. Each style keeps topMargin as the background colour,
     * textColor as the border width, backgroundColor as the border colour, padding as the font
     * colour and cornerRadius as the font size. Agent and visitor styles also store the link
     * values in elevation, borderWidth, marginEnd, marginStart and iconSize.
     */
    private void loadStyles()
    {
        systemStyle.setTopMargin(Color.parseColor(BrandingUtils.getString("system_message.background.color")));
        systemStyle.setAlpha(BrandingUtils.getInt("system_message.background.alpha"));
        systemStyle.setTextColor(BrandingUtils.getInt("system_message.border.width"));
        systemStyle.setBackgroundColor(Color.parseColor(BrandingUtils.getString("system_message.border.color")));
        systemStyle.setBubbleWidth(BrandingUtils.getFloat("system_message.size.width"));
        systemStyle.setPadding(Color.parseColor(BrandingUtils.getString("system_message.font.color")));
        systemStyle.setCornerRadius(BrandingUtils.getInt("system_message.font.size"));
        // For system messages, shadowEnabled carries alignment: only "left" sets it, and addEntry
        // then left-aligns the bubble. loadStyles sets no link values for systemStyle.
        systemStyle.setShadowEnabled("left".equalsIgnoreCase(BrandingUtils.getString("system_message.bubble_alignment")));

        agentStyle.setTopMargin(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.background.color")));
        agentStyle.setAlpha(BrandingUtils.getInt("chat_bubbles.agent.background.alpha"));
        agentStyle.setTextColor(BrandingUtils.getInt("chat_bubbles.agent.border.width"));
        agentStyle.setBackgroundColor(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.border.color")));
        agentStyle.setBubbleWidth(BrandingUtils.getFloat("chat_bubbles.agent.size.width"));
        agentStyle.setPadding(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.font.color")));
        agentStyle.setCornerRadius(BrandingUtils.getInt("chat_bubbles.agent.font.size"));
        agentStyle.setElevation(BrandingUtils.getInt("chat_bubbles.agent.links.font.size"));
        agentStyle.setBorderWidth(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.links.font.color")));
        agentStyle.setMarginEnd(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.links.border.color")));
        agentStyle.setMarginStart(BrandingUtils.getInt("chat_bubbles.agent.links.border.width"));
        agentStyle.setIconSize(Color.parseColor(BrandingUtils.getString("chat_bubbles.agent.links.background.color")));
        // Agents are always left-aligned through shadowEnabled true; visitors are always
        // right-aligned through shadowEnabled false.
        agentStyle.setShadowEnabled(true);
        
        visitorStyle.setTopMargin(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.background.color")));
        visitorStyle.setAlpha(BrandingUtils.getInt("chat_bubbles.visitor.background.alpha"));
        visitorStyle.setTextColor(BrandingUtils.getInt("chat_bubbles.visitor.border.width"));
        visitorStyle.setBackgroundColor(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.border.color")));
        visitorStyle.setBubbleWidth(BrandingUtils.getFloat("chat_bubbles.visitor.size.width"));
        visitorStyle.setPadding(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.font.color")));
        visitorStyle.setCornerRadius(BrandingUtils.getInt("chat_bubbles.visitor.font.size"));
        visitorStyle.setElevation(BrandingUtils.getInt("chat_bubbles.visitor.links.font.size"));
        visitorStyle.setBorderWidth(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.links.font.color")));
        visitorStyle.setMarginEnd(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.links.border.color")));
        visitorStyle.setMarginStart(BrandingUtils.getInt("chat_bubbles.visitor.links.border.width"));
        visitorStyle.setIconSize(Color.parseColor(BrandingUtils.getString("chat_bubbles.visitor.links.background.color")));
        visitorStyle.setShadowEnabled(false);
        
        styleLoaded = true;
    }
    
	/**
	 * The sender name picks the style: exactly "System" gets the system style,
	 * ChatEntry.localNameLabel gets the visitor style, and every other sender, null included, gets
	 * the agent style.
	 */
	private BubbleStyle selectStyle(ChatEntry entry)
    {
    	BubbleStyle selectedStyle;
    	if ("System".equals(entry.getFrom()))
    		selectedStyle = systemStyle;
    	else if (ChatEntry.localNameLabel.equals(entry.getFrom()))
    		selectedStyle = visitorStyle;
    	else
    		selectedStyle = agentStyle;
    	
    	return selectedStyle;
    }
}
