/*
 * Results made up of per-component results, keyed by each component's runtime class. store writes
 * every component in turn, and load is left to subclasses.
 */
package com.renratro.android.sync.models;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class MultipleComponentSyncResults extends ComponentSyncResults {
	private final Map<Class<?>, ComponentSyncResults> components = new HashMap<Class<?>, ComponentSyncResults>();
	
	protected MultipleComponentSyncResults() {
	
	}
	
	
	@Override
	public void store(Context context) {
		synchronized(components) {
			for(ComponentSyncResults result : components.values()) {
				result.store(context);
			}
		}
	}
	
	public final void addComponent(ComponentSyncResults component) {
		// A second component of the same class replaces the first.
		components.put(component.getClass(), component);
	}
	
	protected final int countNumberOfComponents() {
		return components.size();
	}
	
	public final Collection<ComponentSyncResults> getComponents() {
		return components.values();
	}
	
	public final <T> T getComponent(Class<T> clazz) {
		// Returns null when no component of exactly that class was added; the cast is unchecked.
		return (T) components.get(clazz);
	}

}
