/*
 * Reads static fields and calls methods by name through reflection, turning lookup failures into
 * default values instead of exceptions. getStaticInt and getStaticIntArray read fields of one
 * class whose name decodeLookup builds from encodedLookup. getStaticFieldValue resolves the field
 * with findField, and invokeMethod resolves a method on the object's runtime class with
 * findMethod. getStaticInt stores every result in cache.
 */
package com.norsavia.core;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Class to get static object
 */
public final class ReflectionLookup {
    private static final byte[] encodedLookup = {
            124, 100, -60, -105, 1, -22, 2, -15, -18, -17, -66, 24,
            -58, 67, -11, -7, -25, -19, -16, -11, -2, -19
    };
    
    private static int spareLimit = 236;

    private static final HashMap<String, Integer> cache = new HashMap<>();
    
    /**
     * Misses are cached as -1 too, so a field that is absent on the first call stays -1 on later
     * calls. A non-null value that is not an Integer throws ClassCastException.
     */
    public static int getStaticInt(String field) {
        int value;
        if (cache.containsKey(field)) {
            value = cache.get(field);
        } else {
            // encodedLookup[4] is 1, so all three arguments are 0. The name is then 19 bytes built
            // from entries 4 to 21, the end of the 22-entry table.
            Object staticValue = getStaticFieldValue(decodeLookup(encodedLookup[4] + -1, encodedLookup[4] + -1, encodedLookup[4] + -1).intern(), field);
            if (staticValue != null) {
                value = (Integer)staticValue;
            } else {
                value = -1;
            }
            cache.put(field, value);
        }
        return value;
    }

    /**
     * getDeclaredField finds only fields declared on that class itself, not inherited ones.
     * setAccessible allows private fields to be read.
     */
    private static Field findField(String className, String field) {
        Field res = null;
        try {
            res = Class.forName(className).getDeclaredField(field);
            res.setAccessible(true);
        } catch (ClassNotFoundException exc) {
            ignore(exc);
        } catch (NoSuchFieldException exc) {
            ignore(exc);
        }
        return res;
    }

    /**
     * Also returns null for void methods, so a null result does not always mean failure.
     * Exceptions thrown by the target method are swallowed.
     */
    public static Object invokeMethod(Object someObject, String method, Class[] args, Object ... params) {
        Object res = null;
        Method m = findMethodForObject(someObject, method, args);
        if (m != null) {
            try {
                res = m.invoke(someObject, params);
            } catch (IllegalArgumentException ignore) {
                ignore(ignore);
            } catch (IllegalAccessException ignore) {
                ignore(ignore);
            } catch (InvocationTargetException ignore) {
                ignore(ignore);
            }
        }
        return res;
    }

    public static Object getStaticFieldValue(String className, String field) {
        Object value = null;
        Field f = findField(className, field);
        if (f != null) {
            try {
                value = f.get(null);
            } catch (IllegalArgumentException ignore) {
                ignore(ignore);
            } catch (IllegalAccessException ignore) {
                ignore(ignore);
            }
        }
        return value;
    }

    /**
     * Each byte after the first is the previous byte plus the next table entry plus 12. index
     * starts at -1 because it is incremented before each write.
     */
    private static String decodeLookup(int offsetIndex, int seedIndex, int lengthIndex) {
        int offset = offsetIndex * 3 + 4;
        byte[] data = encodedLookup;
        int length = lengthIndex * 2 + 19;
        byte[] result = new byte[length];
        int last = length - 1;
        int current = 97 - seedIndex * 2;
        int index = -1;
        if (data == null) {
            current = last + offset + 12;
            ++offset;
        }

        while (true) {
            ++index;
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }

            current = current + data[offset] + 12;
            ++offset;
        }
    }

    /**
     * Looks the method up through Class.forName on the runtime class name. Only methods declared
     * on that exact class match, so a method inherited from a superclass is not found.
     */
    private static Method findMethodForObject(Object someObject, String method, Class ... args) {
        return findMethod(someObject.getClass().getName(), method, args);
    }

    private static Method findMethod(String className, String method, Class ... args) {
        Method m = null;
        try {
            Class<?> clazz = Class.forName(className);
            m = clazz.getDeclaredMethod(method, args);
            if (m != null) {
                m.setAccessible(true);
            }
        } catch (ClassNotFoundException exc) {
            ignore(exc);
        } catch (NoSuchMethodException exc) {
            ignore(exc);
        }
        return m;
    }

    private static void ignore(Exception ignore) {}

    /**
     * Unlike getStaticInt, this result is not cached. A missing field gives an empty array.
     */
    public static int[] getStaticIntArray(String field) {
        int[] value;
        Object staticValue = getStaticFieldValue(decodeLookup(encodedLookup[4] + -1, encodedLookup[4] + -1, encodedLookup[4] + -1).intern(), field);
        if (staticValue != null) {
            value = (int[])staticValue;
        } else {
            value = new int[0];
        }
        return value;
    }
}
