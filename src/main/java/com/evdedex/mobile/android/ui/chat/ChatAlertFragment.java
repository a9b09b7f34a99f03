/*
 * Shows a modal alert for the chat lifecycle state and decides what happens once it closes.
 * onCreateDialog first resolves the state, taking the saved instance before StateHandler. It then
 * resolves the link, taking the arguments and persisting them to shared preferences, or else
 * reading them back from there. It then builds either a one-button notice for an ended,
 * disconnected or failed chat, or a two-button prompt for an email, phone or web link. The
 * dismiss, cancel and neutral-button paths lead into handleAlertClose. Based on the state, that
 * method returns to the web view, shows a post-chat survey, or ends the chat and finishes the
 * hosting activity.
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.ServicesSharedPreferences;
import com.evdedex.mobile.android.service.StartableTask;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.ChatManager;
import com.evdedex.mobile.android.service.chat.ChatService;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;

public class ChatAlertFragment extends DialogFragment {
    /**
     * Bundle key under which chatState is carried across fragment recreation by
     * onSaveInstanceState.
     */
    private final String stateKey = "dialog_state_name";
    /**
     * Stays null until onCreateDialog resolves it; the button listeners and handleAlertClose all
     * compare against this field rather than the live StateHandler value.
     */
    StateHandler.ChatLifeCycle chatState = null;
    /**
     * Starts empty so that the shared-preferences fallback in onCreateDialog runs when no argument
     * supplies a link.
     */
    String link = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        // A saved state takes precedence over StateHandler, so a recreated dialog shows the same
        // alert it first showed even if the global lifecycle has moved on.
        if (savedInstanceState != null) {
            chatState = (StateHandler.ChatLifeCycle) savedInstanceState.getSerializable(stateKey);
        }

        if (getArguments() != null) {
            // A missing "param" key gives null, which TextUtils.isEmpty below treats like an empty
            // link and replaces from shared preferences.
            link = getArguments().getString("param");
            ServicesSharedPreferences.setChatAlertParam(getActivity(), link);
        }

        // get the state from state handler if null..
        if (chatState == null) {
            chatState = StateHandler.getChatLifeCycle();
        }

        //get the params from shared prefs if we don't have them yet
        if (TextUtils.isEmpty(link)) {
            link = ServicesSharedPreferences.getChatAlertParam(getActivity());
        }

        Logger.info("<ChatAlertFragment.onCreateDialog> Start alert dialog for chat state: " + chatState);

        // Marked shown before any branch runs; handleAlertClose and the positive link button set
        // it back to false.
        StateHandler.setWindowShown(true);

        // The state must be non-null by now, since switching on a null enum throws
        // NullPointerException.
        switch (chatState) {
            case CHAT_END_ALERT:
            case CHAT_ENDED:
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle agent end chat when chat on the background");
                }

                dialog = buildDialog(LocalizedStringsHandler.getString("ChatAlertView.SessionEndedAlertTitleStr"), LocalizedStringsHandler.getString("ChatAlertView.SessionEndedAlertBodyStr"), LocalizedStringsHandler.getString("ChatAlertView.DismissAlertButtonStr"));
                break;
            case NETWORK_DISCONNECTED:
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle network disconnection when chat on the background");
                }

                dialog = buildDialog(LocalizedStringsHandler.getString("ChatAlertView.NetworkDisconnectAlertTitleStr"), LocalizedStringsHandler.getString("ChatAlertView.NetworkDisconnectAlertBodyStr"), LocalizedStringsHandler.getString("ChatAlertView.DismissAlertButtonStr"));
                break;
            case SHOW_CHAT_FAILED_ALERT:
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle chat connection failed when chat on the background");
                }

                dialog = buildDialog(LocalizedStringsHandler.getString("ChatAlertView.ChatErrorAlertTitleStr"), LocalizedStringsHandler.getString("ChatAlertView.ChatStartFailedAlertBodyStr"), LocalizedStringsHandler.getString("ChatAlertView.DismissAlertButtonStr"));
                break;
            case SHOW_EMAIL_ALERT: {
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle phone number link click in the chat");
                }

                String emailAlertBody = LocalizedStringsHandler.getString("ChatAlertView.LinkAlertEmail");
                if (!ServiceHelper.isBlank(emailAlertBody)) {
                    int subStrIndex = "mailto:".length();
                    emailAlertBody = emailAlertBody.replace("%@", link.substring(subStrIndex));
                }
                dialog = buildDialogWithOptions("", emailAlertBody, LocalizedStringsHandler.getString("ChatAlertView.AlertGo"), LocalizedStringsHandler.getString("ChatAlertView.AlertCancel"));
                break;

            }
            case SHOW_PHONE_ALERT: {
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle phone number link click in the chat");
                }

                String phoneAlertBody = LocalizedStringsHandler.getString("ChatAlertView.LinkAlertPhone");
                if (!ServiceHelper.isBlank(phoneAlertBody)) {
                    // Same scheme stripping for phone links: "tel:5551234" inserts "5551234" into
                    // the localized body.
                    int subStrIndex = "tel:".length();
                    phoneAlertBody = phoneAlertBody.replace("%@", link.substring(subStrIndex));
                }
                dialog = buildDialogWithOptions("", phoneAlertBody, LocalizedStringsHandler.getString("ChatAlertView.AlertGoPhone"), LocalizedStringsHandler.getString("ChatAlertView.AlertCancelPhone"));
                break;
            }
            case SHOW_WEB_ALERT:
                if (Logger.isDebugEnabled()){
                    Logger.debug("<START CHAT ALERT DIALOG> Handle open in browser menu alert");

                }

                String linkAlertBody = LocalizedStringsHandler.getString("ChatAlertView.LinkAlert");
                String defaultLink = link;
                if (!ServiceHelper.isBlank(linkAlertBody)) {
                    // Only the displayed text is shortened: a 30-character link shows its first 20
                    // characters plus "...", while the Go button still opens the full link.
                    if (defaultLink.length() > 20) {
                        defaultLink = defaultLink.substring(0, 20) + "...";

                    }
                    linkAlertBody = linkAlertBody.replace("%@", defaultLink);
                }
                dialog = buildDialogWithOptions("", linkAlertBody, LocalizedStringsHandler.getString("ChatAlertView.AlertGo"), LocalizedStringsHandler.getString("ChatAlertView.AlertCancel"));
                break;
            default:
                Logger.info("<START CHAT ALERT DIALOG> Failed to handle chat status in the chat main activity - status: "
                        + chatState);

                // States with no alert close at once: handleAlertClose runs the close logic, and
                // setShowsDialog(false) stops the fragment from showing a dialog, so null is
                // returned below.
                handleAlertClose();
                setShowsDialog(false);
                break;
        }


        if (dialog != null) {
            // Dismissal follows button clicks too, so a neutral-button click reaches
            // handleAlertClose once from its own listener and once again from here.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleAlertClose();
                }

            });
        }

        return dialog;
    }

    /**
     * Passing null as the cancel text selects the single neutral-button branch of
     * buildDialogWithOptions.
     */
    private Dialog buildDialog(String title, String message, String closeButtonText) {
        return buildDialogWithOptions(title, message, closeButtonText, null);

    }

    /**
     * A blank cancel text gives one neutral button that runs handleAlertClose. Otherwise the
     * dialog gets a positive button that opens the link and a negative button. For email and phone
     * prompts, building the dialog also sets the lifecycle to IN_CHAT right away.
     */
    private Dialog buildDialogWithOptions(String title, String message, String closeButtonText, String cancelButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);

        if (ServiceHelper.isBlank(cancelButtonText)) {
            builder.setNeutralButton(closeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleAlertClose();
                }
            });
        } else {
            //decide positive button listener based on the action to perform
            builder.setPositiveButton(closeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = null;

                    // The action is picked from the link prefix, and setData below then sets the
                    // link itself as the intent's URI in every branch.
                    if (link.startsWith("mailto:")) {
                        i = new Intent(Intent.ACTION_VIEW);
                    } else if (link.startsWith("tell:")) {
                        i = new Intent(Intent.ACTION_DIAL);
                    } else {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("www.google.com"));
                    }
                    i.setData(Uri.parse(link));
                    // Starts the external activity, clears the window flag, finishes the host
                    // activity and resumes IN_CHAT, in that order.
                    getActivity().startActivity(i);
                    StateHandler.setWindowShown(false);
                    getActivity().finish();
                    StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
                }
            });

            builder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the web-link prompt's cancel moves to SHOW_WEB_VIEW; the email and
                    // phone prompts keep the IN_CHAT state set while building.
                    if (chatState == StateHandler.ChatLifeCycle.SHOW_WEB_ALERT) {
                        StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_WEB_VIEW);
                    }
                }
            });

            // This runs when the dialog is built, not on a click, so email and phone prompts leave
            // the lifecycle at IN_CHAT from the moment they appear.
            if (chatState != StateHandler.ChatLifeCycle.SHOW_WEB_ALERT) {
                StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
            }
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // For a web alert, handleAlertClose then overrides this with SHOW_WEB_VIEW,
                // because it tests the chatState field.
                StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
                handleAlertClose();
            }

        });

        return builder.create();
    }


    /**
     * A web alert only returns to the web-view state and keeps the activity open. An end alert
     * shows the post-chat survey and returns early when an offline survey is pending, a survey
     * exists and there is at least one entry; otherwise it ends the chat. Every non-web path
     * except that survey path clears the session and window flags and finishes the activity.
     */
    private void handleAlertClose() {
        Logger.info("<ChatAlertFragment.onAlertClose> dismiss the alert for type: " + chatState);
        ChatService chatService = ChatServiceHolder.getInstance().getChatService(null);
        ChatManager chatHandler = chatService.getChatManager();

        // when the chat state is show web alert, return to the web view state 
        if (chatState == StateHandler.ChatLifeCycle.SHOW_WEB_ALERT) {
            StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_WEB_VIEW);
        } else {

            if (chatState == StateHandler.ChatLifeCycle.CHAT_END_ALERT) {
                if (chatHandler.isOfflineSurveyPending() && chatHandler.getSurvey() != null
                        && chatHandler.getEntries().size() > 0) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("<ChatAlertFragment.onAlertClose> show post chat survey after dismiss the alert type: " + chatState);
                    }
                    chatHandler.showPostChatSurvey((StartableTask) null);
                    return;
                }
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<ChatAlertFragment.onAlertClose> End the chat service after dismiss the alert type: " + chatState);
                }
                chatHandler.endChat();
            } else {
                // Tests the global lifecycle, not chatState, so the session ends as CHAT_FAILED
                // only while the global state still reads SHOW_CHAT_FAILED_ALERT.
                if (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT) {
                    chatHandler.endChatSession(StateHandler.ChatLifeCycle.CHAT_FAILED);
                } else if (StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_SUSPENDED) {
                    Logger.info("Ending chat and visit in suspended state - hide tab and make sure the visit is still alive");

                }
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug("<ChatAlertFragment.onAlertClose> kill the activity after dismiss the alert type: " + chatState);
            }
            // Both flags are cleared before finish so that the window and session are no longer
            // marked active once the activity goes away.
            StateHandler.setSessionFlag(false);
            StateHandler.setWindowShown(false);
            getActivity().finish();

        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is dismissed after a cancel as well, so handleAlertClose can run from here
        // and also from the dismiss listener.
        super.onCancel(dialog);
        if (Logger.isDebugEnabled()) {
            Logger.debug("<ChatAlertFragment.onCancel> Cancel alert dialog for chat state: "
                    + chatState);
        }

        handleAlertClose();
    }

    @Override
    public void onDestroyView() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("<ChatAlertFragment.onDestroyView> Destroy alert dialog for chat state: "
                    + chatState);
        }

        // With a retained instance, clearing the dismiss message keeps the dismiss listener, and
        // so handleAlertClose, from firing when the view is torn down on recreation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the state is saved; the link is recovered from the arguments or from shared
        // preferences.
        outState.putSerializable(stateKey, chatState);
    }


}
