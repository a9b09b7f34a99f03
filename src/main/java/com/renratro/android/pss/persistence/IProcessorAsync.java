/*
 * Contract for handling one input asynchronously, returning a Future of the result type.
 */
package com.renratro.android.pss.persistence;

import java.util.concurrent.Future;

public interface IProcessorAsync<T> {
	public Future<T> handle(T input);
}
