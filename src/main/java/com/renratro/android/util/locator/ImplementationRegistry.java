/*
 * Maps interface or abstract types to concrete classes and creates objects from those bindings by
 * reflection through Instantiator. register stores a binding after rejecting interfaces and
 * abstract classes. get builds a fresh object on every call. resolveImplementation only picks the
 * class; InstanceRegistry calls it before caching one object per type. All callers share one
 * lazily created instance, and because the bindings table is a Hashtable, single reads and writes
 * are synchronized.
 */
package com.renratro.android.util.locator;

import java.util.Hashtable;

public final class ImplementationRegistry {

    private static ImplementationRegistry instance;
    private static final Object LOCK = new Object();

    /**
     * Keyed by the requested type; a later register for the same key replaces the earlier class,
     * and Hashtable rejects null keys or values with NullPointerException.
     */
    private final Hashtable<Class<?>, Class<?>> bindings = new Hashtable<Class<?>, Class<?>>();

    public static ImplementationRegistry getInstance() {
        // Creation happens under LOCK, so concurrent first calls cannot build two registries.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ImplementationRegistry();
            }
            return instance;
        }
    }

    private ImplementationRegistry() {
    }

    /**
     * Bind a non-abstract subclass to an interface or abstract class.
     * @param interfaceType interface or abstract class
     * @param implementationType non-abstract class that extends interfaceType
     */
    public void register(Class<?> interfaceType, Class<?> implementationType) {
        if (implementationType.isInterface()) {
            throw new IllegalArgumentException(implementationType.getSimpleName()
                    + " cannot be instantiated as this is an interface class.");
        }

        if (Instantiator.isAbstract(implementationType)) {
            throw new IllegalArgumentException(implementationType.getSimpleName()
                    + " cannot be instantiated as this is an abstract class.");
        }

        bindings.put(interfaceType, implementationType);
    }

    public <T> T get(Class<T> interfaceType) {
        T concreteObject;

        // A binding always wins; an unbound concrete class is instantiated directly, while an
        // unbound interface or abstract class is an error.
        if (bindings.containsKey(interfaceType)) {
            @SuppressWarnings("unchecked")
            Class<T> implementedClass = (Class<T>) bindings.get(interfaceType);
            concreteObject = Instantiator.newInstance(implementedClass);

        } else {
            if (interfaceType.isInterface()) {
                throw new IllegalArgumentException(interfaceType.getSimpleName()
                        + " cannot be instantiated as this is an interface class. Use initialize method"
                        + " to store instantiated implementor class of this interface.");
            } else if (Instantiator.isAbstract(interfaceType)) {
                throw new IllegalArgumentException(interfaceType.getSimpleName()
                        + " cannot be instantiated as this is an abstract class. Use initialize method"
                        + " to store the instantiated subclass of this abstract class.");
            } else {
                concreteObject = Instantiator.newInstance(interfaceType);
            }
        }

        return concreteObject;
    }

    public Class<?> getImplementationClass(Class<?> interfaceType) {
        return resolveImplementation(interfaceType, interfaceType);
    }

    /**
     * Returns the bound class if there is one, otherwise desiredImplementation after checking it
     * is concrete; a null desiredImplementation comes back as null without checks. For example,
     * with no binding, resolveImplementation(Runnable.class, Thread.class) returns Thread.class.
     */
    public Class<?> resolveImplementation(Class<?> interfaceType, Class<?> desiredImplementation) {
        if (bindings.containsKey(interfaceType)) {
            return bindings.get(interfaceType);
        }

        if (desiredImplementation != null) {
            if (desiredImplementation.isInterface()) {
                throw new IllegalArgumentException(desiredImplementation.getSimpleName()
                        + " cannot be instantiated as this is an interface class.");
            } else if (Instantiator.isAbstract(desiredImplementation)) {
                throw new IllegalArgumentException(desiredImplementation.getSimpleName()
                        + " cannot be instantiated as this is an abstract class.");
            }
        }

        return desiredImplementation;
    }
}
