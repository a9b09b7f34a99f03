package com.renratro.android.pss.notification.javascript;

public interface JavascriptProxy {

	// All proxies must have the following signature:
	// public method(JavascriptCall jsc);

}
