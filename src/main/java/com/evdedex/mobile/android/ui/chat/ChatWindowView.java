/*
 * Abstract chat screen built entirely in code: a branding bar at the top, the message list, a
 * tap-to-hide bar and a send bar holding the text field and send button. RelativeLayout rules keep
 * them stacked in that order by referring to the numeric ids 1, 2 and 4 given to the children. The
 * constructor loads branding into fields first, because every bar builder parses those colours and
 * sizes. Each edit is saved as the session draft, and sending, dismissing, ending the chat and
 * typing notices are handed to the subclass through its abstract methods.
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.ChatEntry;
import com.evdedex.mobile.android.networking.sse.ChatConnectionHandler;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StartableTask;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.ui.DimensionHelper;

import java.util.List;

public abstract class ChatWindowView extends RelativeLayout {

    /**
     * Static, so every instance and getFont share whichever branding font was loaded last.
     */
    private static Typeface font;

    private View chatList;
    private EditText inputField;
    private Button sendButton;
    private BrandingBar messageView;
    private Activity activity;
    private GradientDrawable background;
    private DimensionHelper screenScaler;
    private ChatWindowManager session;

    /**
     * Set once an edit enables the send button, and cleared only after a successful send, so the
     * next edit enables the button and reports typing again.
     */
    boolean sendEnabled = false;

    /**
     * Empty strings and -1 are unloaded defaults; getBrandingConf replaces them before any builder
     * parses them.
     */
    private String sendBarBackgroundColor = "";
    private int inputFontSize = -1;
    private String inputFontColor = "";
    private boolean brandingLoaded = false;
    private String sendFontColor = "";
    private String sendBackgroundColor = "";
    private int sendFontSize = -1;
    private String hideBarBackgroundColor = "";
    private String hideFontColor = "";
    private int hideFontSize = -1;

    private String placeholderColor = "";
    private String plusButtonColor = "";


    public ChatWindowView(ChatWindowManager session, Activity act, Context context) {
        super(context);

        activity = act;
        this.session = session;
        screenScaler = new DimensionHelper(activity);

        // message view
        LayoutParams topLayout =
                new LayoutParams(LayoutParams.FILL_PARENT, screenScaler.dpToPx(45));
        // For ALIGN_PARENT_TOP any non-zero value just turns the rule on; the 1 is not an anchor
        // id here.
        topLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);


        // send box
        LayoutParams bottomLayout = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 2);

        // hide bar
        LayoutParams buttomButtonLayout = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Here 2 is an anchor id, placing the hide bar above the send bar, which receives id 2 in
        // createSendBar.
        buttomButtonLayout.addRule(RelativeLayout.ABOVE, 2);

        // Must run before the bars are built, since they parse the colour strings loaded here and
        // the empty defaults would not parse.
        if (!this.brandingLoaded)
            getBrandingConf();

        addView(createMessageView(context), topLayout);
        addView(createHideBar(context), buttomButtonLayout);
        addView(createSendBar(context), bottomLayout);

        // The chat list fills the space below the branding bar (id 1) and above the hide bar (id
        // 4).
        setupChatList();

        if (background == null)
            background = ChatUtils.createBackgroundGradient();

        setBackgroundDrawable(background);

        // show keyboard
        setKeyboardVisibility(true);
    }

    /**
     * Builds the message list from the given entries and wires its callbacks. Ending the session
     * updates StateHandler and lets the subclass end the chat; then, only when a service handle
     * exists, it clears the typing flag and fires the chatEnd event. A tap on the list's container
     * dismisses the chat, the same as the hide bar.
     */
    private ChatMessagesView createChatEntryList(Activity activity, Context ctx,
                                                 List<ChatEntry> entries) {
        ChatMessagesView entryList = new ChatMessagesView(activity, ctx) {
            @Override
            public void onEndSession() {
                StateHandler.endChat();
                ChatWindowView.this.endChat();

                VisitController service =
                        ChatServiceHolder.getInstance().getServiceHandle();

                if (service != null) {
                    Logger.info("<Delegate Method> set onEndChat by the visitor");
                    service.setTyping(false);
                    ServiceHelper.onEvent("chatEnd");
                }
            }

            @Override
            public void onContainerClick() {
                ChatWindowView.this.onDismiss();
            }
        };
        screenScaler.setPaddingDp(entryList, 0, 2.5f, 0, 2.5f);

        entryList.loadEntries(entries);
        entryList.setId(3);
        return entryList;
    }

    /**
     * Can be called again to rebuild the list from the session's current entries. The earlier list
     * is set to GONE and stays a child of this view, while the new one takes its place in
     * chatList.
     */
    protected void setupChatList() {
        if (chatList != null)
            chatList.setVisibility(View.GONE);

        ChatMessagesView entryList = createChatEntryList(activity, activity, session.getChatEntries());
        LayoutParams xLayout =
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        xLayout.addRule(RelativeLayout.BELOW, 1);
        xLayout.addRule(RelativeLayout.ABOVE, 4);

        chatList = entryList;

        addView(chatList, xLayout);
    }

    /**
     * Creates the hide chat bar shown above the send bar.
     *
     * @param ctx - application's context
     * @return FrameLayout
     */
    private FrameLayout createHideBar(Context ctx) {

        FrameLayout frame = new FrameLayout(ctx);

        TextView hideChat = new TextView(ctx);
        hideChat.setText(LocalizedStringsHandler.getString("ChatView.DismissalLabelStr"));
        hideChat.setContentDescription("Hide Chat Button");
        hideChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, hideFontSize);
        hideChat.setGravity(android.view.Gravity.CENTER);
        hideChat.setTextColor(Color.parseColor(hideFontColor));
        hideChat.setTypeface(getFont());

        screenScaler.setPaddingDp(hideChat, 2.5f, 7.5f, 2.5f, 7.5f);

        frame.setBackgroundColor(Color.parseColor(hideBarBackgroundColor));
        frame.addView(hideChat);

        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(params);
        frame.setId(4);

        frame.setClickable(true);
        // Tapping anywhere on the frame, not only the label, calls onDismiss.
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatWindowView.this.onDismiss();
            }
        });

        return frame;
    }

    /**
     * Builds the bottom bar as a one-row table. The stretchable first column holds the optional
     * plus button and the text field, and the send button sits in the second column.
     */
    private FrameLayout createSendBar(Context ctx) {

        FrameLayout container = new FrameLayout(ctx);

        TableLayout bottomBar = new TableLayout(ctx);
        bottomBar.setColumnStretchable(0, true);

        // The cursor style is looked up by name in the host app's package; getIdentifier returns 0
        // when no such style exists.
        int id = getResources().getIdentifier("LPCursorStyle", "style", activity.getPackageName());
        ContextThemeWrapper cWrapper = new ContextThemeWrapper(ctx, id);

        inputField = new EditText(cWrapper);
        inputField.setHint(LocalizedStringsHandler.getString("ChatView.SendMsgPlaceholderStr"));
        inputField.setHintTextColor(Color.parseColor(placeholderColor));
        inputField.setMaxWidth(40);
        inputField.setEnabled(true);
        inputField.setId(5);

        String savedDraft = session.getDraft();

        // A saved draft is restored with the cursor placed after its last character.
        if (savedDraft != null && savedDraft.length() > 0) {
            inputField.setText(savedDraft);
            inputField.setSelection(savedDraft.length());
        }

        // Focus drives the keyboard: gaining focus asks to show it, and losing focus hides it.
        inputField.setOnFocusChangeListener((new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ChatWindowView.this.setKeyboardVisibility(true);
                else
                    ChatWindowView.this.setKeyboardVisibility(false);
            }
        }));

        inputField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatWindowView.this.chatList instanceof ChatMessagesView)
                    ((ChatMessagesView) ChatWindowView.this.chatList).onInputFieldClick();
            }
        });

        sendButton = new Button(ctx);
        sendButton.setText(LocalizedStringsHandler.getString("ChatView.SendMsgButtonStr"));
        sendButton.setTextColor(Color.parseColor(sendFontColor));
        sendButton.setTextSize(sendFontSize);
        sendButton.setBackgroundColor(Color.parseColor(sendBackgroundColor));
        sendButton.setTypeface(getFont());
        sendButton.setId(6);
        sendButton.setClickable(true);

        // The button starts enabled only for a non-empty draft while ChatConnectionHandler reports
        // no active connection. sendEnabled is set at the same time, so the first edit does not
        // report typing.
        if (savedDraft != null && savedDraft.length() > 0) {
            if (!ChatConnectionHandler.isActive()) {
                sendButton.setEnabled(true);
                sendEnabled = true;
            }
        } else {
            sendButton.setEnabled(false);
        }

        inputField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs once per message: the first change while sendEnabled is false and no
                // connection is active enables the button and calls onTyping. Later changes skip
                // this until sendMessage clears the flag.
                if (!sendEnabled && !ChatConnectionHandler.isActive()) {
                    sendButton.setEnabled(true);
                    ChatWindowView.this.onTyping();
                    sendEnabled = true;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // Saves the whole field after every edit, so clearing the field after a send
                // stores an empty draft.
                ChatWindowView.this.session.setDraft(inputField.getText().toString());
            }
        });

        inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true consumes the keyboard's send action; any other action falls
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });

        inputField.setMaxLines(3);
        inputField.setTextColor(Color.parseColor(inputFontColor));
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, inputFontSize);
        inputField.setTypeface(getFont());

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        LinearLayout txtArea = new LinearLayout(ctx);
        txtArea.setOrientation(LinearLayout.HORIZONTAL);
        // A weight of 1 lets this area take the width the send button leaves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        VisitController controller =
                ChatServiceHolder.getInstance().getServiceHandle();

        // The plus button is added only when a service handle exists and its isOffline returns
        // true. It is pinned to the bottom of the text area.
        if (controller != null && controller.isOffline()) {
            ImageView plusBtn = createPlusButton(ctx);
            screenScaler.setPaddingDp(plusBtn, 10, 15, 10, 10);

            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParam.gravity = android.view.Gravity.BOTTOM;

            txtArea.addView(plusBtn, btnParam);
        }

        screenScaler.setPaddingDp(txtArea, 3, 0, 3, 0);
        txtArea.addView(inputField, lp);

        TableRow row = new TableRow(ctx);
        row.setOrientation(TableRow.HORIZONTAL);
        row.setGravity(android.view.Gravity.BOTTOM);
        row.addView(txtArea);
        row.addView(sendButton);

        bottomBar.addView(row);

        // Id 2 is the anchor that the hide bar sits above.
        container.setBackgroundColor(Color.parseColor(sendBarBackgroundColor));
        container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        container.addView(bottomBar);

        container.setId(2);

        return container;
    }

    /**
     * Paints the icon into a 50x50 ARGB bitmap in the branding colour, using bars that span
     * coordinates 21 to 29. A tap opens the plus menu only while StateHandler reports the visitor
     * in chat; otherwise a toast styled with the photo_sharing branding asks the visitor to start
     * a chat first.
     */
    private ImageView createPlusButton(Context ctx) {
        Paint p = new Paint();
        p.setColor(Color.parseColor(plusButtonColor));

        Bitmap srcBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBmp);
        canvas.drawRect(0, 21, 50, 29, p);
        canvas.drawRect(21, 50, 29, 0, p);

        ImageView btn = new ImageView(ctx);

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StateHandler.getInChat()) {
                    StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_PLUS_MENU);
                    ChatViewManager.showPlusMenu();

                } else {
                    String message = LocalizedStringsHandler.getString("PhotoSharing.AttachStartChatAlertBody");
                    ChatUtils.showValidationToast(activity, message, "photo_sharing", Toast.LENGTH_LONG);
                }
            }
        });

        btn.setImageBitmap(srcBmp);
        btn.setContentDescription("Photo Sharing");

        return btn;
    }

    private void sendMessage() {
        String txt = inputField.getText().toString();

        if (Logger.isDebugEnabled())
            Logger.debug("Visitor send the message: " + txt);

        // Blank or whitespace-only text is ignored, but non-blank text is sent untrimmed. After a
        // successful send the field is cleared, the keyboard hidden and sendEnabled reset; on
        // failure the text stays in the field and an error is logged.
        if (!txt.trim().isEmpty()) {
            if (sendVisitorMessage(txt)) {
                inputField.setText("");
                setKeyboardVisibility(false);
                sendEnabled = false;
            } else Logger.error("Failed to send the visitor msg: " + txt);
        }
    }

    /**
     * A show request is acted on only at the display's natural rotation (ROTATION_0); in other
     * rotations the keyboard is left alone. Both requests are posted to this view's message queue
     * instead of running immediately.
     */
    private void setKeyboardVisibility(boolean show) {
        if (show) {
            WindowManager winMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display dispInfo = winMgr.getDefaultDisplay();

            if (Logger.isDebugEnabled())
                Logger.debug("Should show the keyboard, rotation state: " + dispInfo.getRotation());

            if (dispInfo.getRotation() == Surface.ROTATION_0)
                post(showKeyboardTask);
        } else {
            if (Logger.isDebugEnabled())
                Logger.debug("Should hide the keyboard");

            post(hideKeyboardTask);
        }
    }

    private FrameLayout createMessageView(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        messageView = new BrandingBar(ctx, activity);
        screenScaler.setPaddingDp(messageView, 2.5f, 2.5f, 2.5f, 2.5f);
        messageView.setLayoutParams(params);
        // Id 1 is the anchor that the chat list sits below.
        messageView.setId(1);

        return messageView;
    }


    /**
     * Adds an entry to the chat list.
     */
    public void addEntry(ChatEntry entry) {
        // Does nothing while chatList is not a ChatMessagesView.
        if (chatList instanceof ChatMessagesView)
            ((ChatMessagesView) chatList).postEntry(entry);
    }

    public void showMessage(String message) {
        if (messageView != null)
            messageView.showMessage(message);
    }

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            InputMethodManager mgr =
                    (InputMethodManager) ChatWindowView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (mgr != null) {
                mgr.showSoftInput(inputField, 0);
                if (Logger.isDebugEnabled())
                    Logger.debug("end showing the keyboard - MainChatWindow");
            }
        }
    };

    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {

            // Cancels any pending show first, so a hide posted after a show wins even if the show
            // has not run yet.
            ChatWindowView.this.removeCallbacks(showKeyboardTask);

            InputMethodManager mgr =
                    (InputMethodManager) ChatWindowView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (mgr != null) {
                mgr.hideSoftInputFromWindow(ChatWindowView.this.getWindowToken(), 0);
                if (Logger.isDebugEnabled())
                    Logger.debug("end hiding the keyboard - MainChatWindow");
            }
        }
    };

    /**
     * Posted so it can be called off the UI thread; it does not change sendEnabled.
     */
    public void enableSendButton() {
        if (sendButton != null)
            post(new Runnable() {
                public void run() {
                    sendButton.setEnabled(true);
                }
            });
    }

    /**
     * Reads every send-bar, plus-button and hide-bar branding value into fields and sets the
     * shared static font.
     */
    private void getBrandingConf() {

        sendBarBackgroundColor = BrandingUtils.getString("send_bar.background.color");
        inputFontColor = BrandingUtils.getString("send_bar.text_field.font.color");
        inputFontSize = BrandingUtils.getInt("send_bar.text_field.font.size");
        placeholderColor = BrandingUtils.getString("send_bar.text_field.placeholder.font.color");

        sendFontColor = BrandingUtils.getString("send_bar.send_button.font.color");
        sendFontSize = BrandingUtils.getInt("send_bar.send_button.font.size");
        sendBackgroundColor = BrandingUtils.getString("send_bar.send_button.background.color");

        plusButtonColor = BrandingUtils.getString("send_bar.plus_button.color");

        hideBarBackgroundColor = BrandingUtils.getString("hide_bar.background.color");
        hideFontColor = BrandingUtils.getString("hide_bar.label.font.color");
        hideFontSize = BrandingUtils.getInt("hide_bar.label.font.size");

        font = BrandingUtils.getFont();
        brandingLoaded = true;
    }

    /**
     * Returns null until some ChatWindowView has loaded its branding.
     */
    public static Typeface getFont() {
        return font;
    }

    /**
     * Called from the hide bar and from taps on the message list's container.
     */
    protected abstract void onDismiss();

    /**
     * Should return true only when the message was sent, since only then is the input cleared.
     */
    protected abstract boolean sendVisitorMessage(String msg);

    /**
     * Called when the message list reports the session end, right after StateHandler.endChat.
     */
    protected abstract void endChat();

    protected abstract void handleChatEvent(StartableTask task);

    /**
     * Called once when the first edit enables the send button.
     */
    protected abstract void onTyping();
}
