package com.renratro.android.servicecommon.ama.service.asyncml.core;

/**
 * An interface used by the AsyncmlReader to handle the objects that are returned from the TagParsers.
 * This is where application specific logic can be inserted.
 */
public interface ResultHandler<T>
{
	/**
	 * Called when the object is returned.
	 */
	public void handle(T obj);

	/**
	 * The type of the object that can be handled.
	 */
	public Class<T> getType();
}
