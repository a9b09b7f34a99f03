package com.renratro.android.pss.notification;

import android.webkit.WebView;

/**
 * Handles calls made from JavaScript in a notification web view.
 */
public interface InAppNotificationWebViewBridge
{
   /**
    * This method will receive a method call with the specified arguments from an embedded javascript
    * @param webView the web view that initiated the command
    * @param arguments the arguments of the call
    * @param callbackId the callback id
    * @return the result of the call
    */
   String execute(WebView webView, Object arguments, String callbackId);
}
