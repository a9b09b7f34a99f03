/*
 * Request parsed from page JavaScript, naming a proxy service, a method and its arguments.
 */
package com.renratro.android.pss.notification.javascript;

import java.io.Serializable;

public class JavascriptCall implements Serializable {

    public String service = "";
    public String method = "";
    public Object[] args = new Object[]{};

}
