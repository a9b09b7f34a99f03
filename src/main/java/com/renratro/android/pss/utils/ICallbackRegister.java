/*
 * Registration contract for GenericRunnable callbacks; addCallback returns the register, so calls
 * can be chained.
 */
package com.renratro.android.pss.utils;

public interface ICallbackRegister <T>{
	public ICallbackRegister<T> addCallback(GenericRunnable<T> callback);
	public void clear();
}
