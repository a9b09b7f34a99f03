/*
 * Keeps at most maxSize elements in insertion order and drops the oldest one whenever a new
 * element arrives at capacity. The constructor, add and addAll all insert through addEvicting, so
 * the bound holds on each of those paths. Reads, iteration and clearing go straight to the backing
 * ArrayList. containsAll, remove, removeAll and retainAll throw UnsupportedOperationException
 * instead.
 */
package com.renratro.android.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BoundedCollection<E extends Comparable<E>> implements Collection<E> {

	private int maxSize;
	private List<E> items;

	public BoundedCollection(Collection<E> items, int maxSize) {
		// With a maximum of zero, the first addEvicting would find size 0 equal to maxSize and
		// call remove(0) on an empty list, which throws.
		if (maxSize == 0) {
			throw new IllegalArgumentException("The maximum amount must be greater than 0");
		}

		this.maxSize = maxSize;
		// The list must exist before addAll runs, because addAll writes into it.
		this.items = new ArrayList<E>();

		if (items != null) {
			addAll(items);
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public boolean add(E object) {
		return addEvicting(object);
	}

	/**
	 * Adds the element, dropping the oldest one first when the maximum size is reached.
	 */
	public boolean addEvicting(E e) {
		// With maxSize 3 and contents [a, b, c], adding d removes a and gives [b, c, d]. The
		// remaining elements shift down one index.
		if (items.size() == maxSize) {
			items.remove(0);
		}

		items.add(e);

		// Returns true even when an element was evicted.
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		if (collection != null) {
			for (E item : collection) {
				addEvicting(item);
			}
		}

		// Returns true even for a null or empty argument.
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	@Override
	public void clear() {
		items.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object obj) {
		return items.contains(obj);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		throw new UnsupportedOperationException("This method (containsAll) is not supported");
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("This method (remove) is not supported");
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException("This method (removeAll) is not supported");
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException("This method (retainAll) is not supported");
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	@Override
	public int size() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	@Override
	public <T> T[] toArray(T[] tArray) {
		return items.toArray(tArray);
	}

	@Override
	public Iterator<E> iterator() {
		// This is the backing list's iterator, so calling its remove changes this collection
		// directly.
		return items.iterator();
	}
}
