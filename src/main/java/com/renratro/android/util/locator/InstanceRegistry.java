/*
 * Caches one object per requested type and creates it on first request through
 * ImplementationRegistry.resolveImplementation and Instantiator; put can also store or replace an
 * object directly. The single registry is created lazily under a class-level lock.
 */
package com.renratro.android.util.locator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class InstanceRegistry {

    private static InstanceRegistry instance;

    private final Map<Class<?>, Object> instances =
            Collections.synchronizedMap(new HashMap<Class<?>, Object>());

    public static synchronized InstanceRegistry getInstance() {
        if (instance == null) {
            instance = new InstanceRegistry();
        }
        return instance;
    }

    private InstanceRegistry() {
    }

    public void put(Class<?> clazz, Object object) {
        instances.put(clazz, object);
    }

    /**
     * Get and cache the object implementing the interface.
     */
    public <T> T get(Class<T> interfaceType) {
        return getOrCreate(interfaceType, interfaceType);
    }

    public <T> T getOrCreate(Class<T> interfaceType, Class<?> implementation) {
        // Locking on the Class object means concurrent first requests for the same type create
        // only one object, while different types proceed independently.
        synchronized (interfaceType) {
            T concreteObject;

            // Once an object is cached, the implementation argument is ignored and the stored
            // object is returned even if a different class is asked for.
            if (instances.containsKey(interfaceType)) {
                @SuppressWarnings("unchecked")
                T result = (T) instances.get(interfaceType);
                concreteObject = result;

            } else {
                Class<?> implementationClass = ImplementationRegistry.getInstance()
                        .resolveImplementation(interfaceType, implementation);
                @SuppressWarnings("unchecked")
                T concreteObj = (T) Instantiator.newInstance(implementationClass);
                concreteObject = concreteObj;
                put(interfaceType, concreteObject);
            }

            return concreteObject;
        }
    }
}
