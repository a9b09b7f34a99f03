/*
 * Keeps one service object per class key in a lazily created shared instance; registering a class
 * again replaces its earlier entry.
 */
package com.renratro.android.util.util;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRegistry {
    private final Map<Class<?>, Object> registry;
	private static ServiceRegistry instance;
	private static final Object LOCK = new Object();

	public static ServiceRegistry getInstance() {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new ServiceRegistry();
			}
		}
		return instance;
	}

	private ServiceRegistry() {
		this.registry = new HashMap<Class<?>, Object>();
	}

	public <T> void register(Class<?> clazz, T service) {
		synchronized (LOCK) {
			this.registry.put(clazz, service);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<?> clazz) {
		// The cast is unchecked, so a mismatched type fails only where the caller uses the result;
		// an unregistered class gives null.
		return (T) this.registry.get(clazz);
	}
}
