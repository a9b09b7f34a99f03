/*
 * One-argument callback returning nothing; CallbackCollector invokes lists of these.
 */
package com.renratro.android.pss.utils;

public interface GenericRunnable <T>{
	public void run(T arg);
}
