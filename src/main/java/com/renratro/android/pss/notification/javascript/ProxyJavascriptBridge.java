/*
 * Routes JSON calls from a WebView's JavaScript to Java proxy objects, and gives the page the
 * current notification's id and stored data. execute parses the JSON into a JavascriptCall.
 * findProxy maps its service to a class name in this package and then looks that name up in the
 * cache or creates the class by reflection. getProxyMethod then finds a public method of that name
 * that takes one JavascriptCall. register and lazy creation both fill the proxy cache and build
 * the same fully qualified key, so a registered proxy shadows reflective creation.
 */
package com.renratro.android.pss.notification.javascript;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.renratro.android.pss.notification.InAppNotificationRepository;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProxyJavascriptBridge {

    private final static Logger logger = LoggerFactory.a(ProxyJavascriptBridge.class);

    /**
     * Every proxy key is built in this package, whatever package the proxy class really lives in.
     */
    private final String proxyPackageName = ProxyJavascriptBridge.class.getPackage().getName();
    private String notificationId;
    /**
     * Keyed by fully qualified name, such as ...javascript.SettingsProxy. Each key holds one
     * proxy, so registering a second proxy with the same simple name replaces the first.
     */
    private Map<String, JavascriptProxy> javascriptProxys = new HashMap<>();
    private Context context;

    public ProxyJavascriptBridge(String notificationId, Context context) {
        this.notificationId = notificationId;
        this.context = context;
    }

    public void register(JavascriptProxy proxy) {
        String className = getClassName(proxy);
        logger.a("Registering proxy " + className);
        javascriptProxys.put(className, proxy);
    }

    @SuppressWarnings("unused") // Called by WebView
    @JavascriptInterface
    public String execute(String jsonCall) {
        // Null or empty input becomes an empty object whose call has an empty service, so invoke
        // finds no proxy and execute returns null.
        jsonCall = TextUtils.isEmpty(jsonCall) ? "{}" : jsonCall;

        JavascriptCall javascriptCall = new Gson().fromJson(jsonCall, JavascriptCall.class);

        logger.a("Incoming javascript call: " + jsonCall);

        // Exceptions thrown by the proxy method come back wrapped in RuntimeException and leave
        // this method unhandled.
        Object output = invoke(javascriptCall);

        // A non-null result is returned as its toString text; a void proxy method yields null.
        return output == null ? null : output.toString();
    }

    @SuppressWarnings("unused") // Called by WebView
    @JavascriptInterface
    public String getWebViewParams() {
        // A repository is created on each call from the stored context; the data comes from the
        // entry keyed by this bridge's notification id.
        InAppNotificationRepository notificationRepository = new InAppNotificationRepository(context);
        String notificationData = notificationRepository.getNotificationData(notificationId);
        logger.a("WebView Bridge... getWebViewParams. Returning: %s", notificationData);
        return notificationData;
    }

    @SuppressWarnings("unused") // Called by WebView
    @JavascriptInterface
    public String getNotificationId() {
        logger.a("%s: WebView Bridge... getNotificationId. Returning: %s", notificationId);
        return notificationId;
    }

    private Object invoke(JavascriptCall javascriptCall) {
        Object object = null;

        JavascriptProxy proxy = findProxy(javascriptCall);

        if (proxy != null) {
            Method proxyMethod = getProxyMethod(javascriptCall, proxy);

            if (proxyMethod != null) {
                try {
                    // The whole JavascriptCall is passed as the single argument, so proxies read
                    // args from it themselves.
                    object = proxyMethod.invoke(proxy, javascriptCall);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return object;
    }

    private Method getProxyMethod(JavascriptCall javascriptCall, JavascriptProxy proxy) {
        Method proxyMethod = null;

        if (TextUtils.isEmpty(javascriptCall.method)) {
            logger.a("No method specified in Javascript call");
        } else {
            try {
                // getMethod sees only public methods, inherited ones included, that have exactly
                // one JavascriptCall parameter; other overloads are ignored, and a miss yields
                // null.
                proxyMethod = proxy.getClass().getMethod(javascriptCall.method, JavascriptCall.class);
            } catch (NoSuchMethodException e) {
                logger.a("Error while finding method " + javascriptCall.method + " in class " + proxy.getClass().getName(), e);
            }
        }

        return proxyMethod;
    }

    private JavascriptProxy findProxy(JavascriptCall javascriptCall) {
        JavascriptProxy proxy = null;

        if (TextUtils.isEmpty(javascriptCall.service)) {
            logger.a("No service specified in Javascript call");
        } else {
            String className = getClassName(javascriptCall);
            proxy = javascriptProxys.get(className);

            if (proxy == null) {
                try {
                    logger.a("Proxy " + className + " not registered. Instantiating proxy using reflection");
                    // Loading with initialize set to false puts off static initializers until
                    // newInstance runs.
                    Class<?> proxyClass = Class.forName(className, false, ProxyJavascriptBridge.class.getClassLoader());
                    if (JavascriptProxy.class.isAssignableFrom(proxyClass)) {
                        // Needs an accessible no-argument constructor; any failure here, including
                        // class not found, is caught below and yields null.
                        proxy = (JavascriptProxy) proxyClass.newInstance();
                        // Cached so later calls reuse the instance; classes that are not proxies
                        // are not cached and are looked up again on every call.
                        javascriptProxys.put(className, proxy);
                    } else {
                        logger.a("Class " + className + " is not a javascript proxy");
                    }
                } catch (Exception e) {
                    logger.a("Error while instantiating proxy " + className, e);
                    proxy = null;
                }
            }
        }

        return proxy;
    }

    private String getClassName(JavascriptCall javascriptCall) {
        // Build proxy name off of known package name and service name
        String serviceName = javascriptCall.service;
        // Only the first letter is upper-cased: "settings" or "Settings" gives SettingsProxy,
        // while "SETTINGS" gives SETTINGSProxy. The service is non-empty here because findProxy
        // checks it first.
        String firstLetter = String.valueOf(Character.toUpperCase(serviceName.charAt(0)));
        String remainingName = serviceName.substring(1);

        String className = String.format("%s.%sProxy", proxyPackageName, firstLetter + remainingName);

        return className;
    }

    private String getClassName(JavascriptProxy proxy) {
        String className = getSimpleName(proxy.getClass());

        String fullClassName = String.format("%s.%s", proxyPackageName, className);

        return fullClassName;
    }

    private String getSimpleName(Class<?> clazz) {
        // Keeps the text after the last $ in the simple name, so the key is this package plus that
        // last segment.
        String[] parts = TextUtils.split(clazz.getSimpleName(), "\\$");

        return parts[parts.length - 1];
    }
}
