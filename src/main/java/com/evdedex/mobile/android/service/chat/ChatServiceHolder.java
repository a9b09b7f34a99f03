package com.evdedex.mobile.android.service.chat;

import android.app.Activity;

import com.evdedex.mobile.android.service.VisitController;

/**
 * Singleton class that maintains a single chat service instance all the time
 *
 */
public class ChatServiceHolder
{
	private static ChatServiceHolder instance = new ChatServiceHolder();
	
	private ChatService chatService;
    private VisitController serviceHandle;

    /**
     * Returns the singleton instance.
     */
    public static ChatServiceHolder getInstance() {
    	return instance;
    }
    
    private ChatServiceHolder(){}
    
    /**
     * Retrieves the chat service, creating it on first call with a non-null activity
     */
    public ChatService getChatService(Activity activity) {    	

        // A null activity never creates the service. It returns the existing one, or null if none
        // exists yet.
        if (chatService == null && activity != null){
            // Checked again under the lock so two first calls cannot both construct a service.
            synchronized (this) {
                if (chatService == null) {    
                	chatService = new ChatService(activity);
                }
            }
        }

        return chatService;
    }

    /**
     * Retrieves the service handle.
     */
    public VisitController getServiceHandle() {
        return serviceHandle;
    }
}
