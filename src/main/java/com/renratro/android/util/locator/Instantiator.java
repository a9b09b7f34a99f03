/*
 * Reflection helpers for the registries. newInstance calls the no-argument constructor and turns
 * any failure into a logged IllegalArgumentException. isAbstract reads the abstract modifier,
 * which interfaces also carry.
 */
package com.renratro.android.util.locator;

import java.lang.reflect.Modifier;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class Instantiator {

    private static final Logger logger = LoggerFactory.a(Instantiator.class);

    private Instantiator() {
    }

    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            logger.d("Unable to create " + clazz.getName(), e);
            throw new IllegalArgumentException("Unable to create " + clazz.getName(), e);
        }
    }

    public static boolean isAbstract(Class<?> clazz) {
        return Modifier.isAbstract(clazz.getModifiers());
    }

}
