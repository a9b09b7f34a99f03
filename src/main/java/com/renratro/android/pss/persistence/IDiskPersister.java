/*
 * Contract for writing one item to disk together with how many times it has failed so far.
 */
package com.renratro.android.pss.persistence;

public interface IDiskPersister<T> {
	void persist(T item, int persistCount);
}
