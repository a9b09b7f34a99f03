/*
 * Callback contract that fills a given target object and returns nothing.
 */
package com.renratro.android.pss.utils;

public interface Filler <T>{
	public void fill(T target);
}
