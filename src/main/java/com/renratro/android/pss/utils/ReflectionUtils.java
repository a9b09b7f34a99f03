/*
 * Calls methods, reads and writes fields, and creates instances through Java reflection, given a
 * class name, a target object, or a Class with a target. Each overload hands its work to one
 * Class-plus-target worker for that operation. The class-name forms resolve the class with
 * Class.forName and pass a null target, so they reach static members; the object forms use the
 * object's runtime class. Lookup, access and invocation failures surface as
 * UnsupportedOperationException with the underlying exception as cause.
 */
package com.renratro.android.pss.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Static call with no arguments: null parameter types make getMethod look for a method with no
     * parameters, and null arguments suit such a method.
     */
    public static Object invokeMethod(String className, String methodName) {
        return invokeMethod(className, methodName, null, null);
    }
    
    public static Object invokeMethod(String className, String methodName, Class<?>[] methodParameters, Object... methodArgs) {
        Class<?> classObject = null;
        try {
            // The catch below also wraps the worker's own UnsupportedOperationException, so a
            // failing call comes back with the class-name message around the method failure.
            classObject = Class.forName(className);
            return invokeMethod(classObject, null, methodName, methodParameters, methodArgs);
        } catch (Exception e) {
            throw new UnsupportedOperationException(String.format("failed getting class by name for class %s", className), e);
        }
    }

    /**
     * Uses the runtime class of object, so a null object throws NullPointerException before any
     * lookup happens.
     */
    public static Object invokeMethod(Object object, String methodName) {
        return invokeMethod(object, methodName, null, null);
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] methodParameters, Object... methodArgs) {
        return invokeMethod(object.getClass(), object, methodName, methodParameters, methodArgs);
    }

    /**
     * Passing the Class explicitly lets a caller reach a non-public method declared on a
     * superclass, since the declared-method fallback searches only the given class.
     */
    public static Object invokeMethod(Class<?> classObject, Object object, String methodName) {
        return invokeMethod(classObject, object, methodName, null, null);
    }

    /**
     * getMethod finds public methods, including inherited ones. The fallback getDeclaredMethod
     * finds any access level, but only on classObject itself, with the same parameter types and
     * arguments. A method that was found and threw is not called again.
     */
    public static Object invokeMethod(Class<?> classObject, Object object, String methodName, Class<?>[] methodParameters, Object[] methodArgs) {
        Object result = null;
        try {
            //Trying to find a public method of the object.
            result = classObject.getMethod(methodName, methodParameters).invoke(object, methodArgs); 
        } catch (InvocationTargetException e) {
            // The method was found and ran but threw; that exception becomes the cause, and the
            // declared-method fallback is skipped.
            throw new UnsupportedOperationException(String.format("failed calling method %s of class %s by reflection", methodName, classObject.getName()), e);
        } catch (Exception e) {
            try {
                //Trying to use reflection to find a private or protected method of the object.
                Method method = classObject.getDeclaredMethod(methodName, methodParameters); 
                // Without this, invoking a private or protected method throws
                // IllegalAccessException.
                method.setAccessible(true);
                result = method.invoke(object, methodArgs);
            } catch (Exception e1) {
                throw new UnsupportedOperationException(String.format("failed calling method %s of class %s by reflection", methodName, classObject.getName()), e);
            }
        }
        return result;
    }

    /**
     * A null target means only a static field can be read this way.
     */
    public static Object getField(String className, String fieldName) {
        Class<?> classObject = null;
        try {
            classObject = Class.forName(className);
            return getField(classObject, null, fieldName);
        } catch (Exception e) {
            throw new UnsupportedOperationException(String.format("failed getting class by name for class %s", className), e);
        }
    }

    public static Object getField(Object object, String fieldName) {
        return getField(object.getClass(), object, fieldName);
    }

    /**
     * Same two-step lookup as invokeMethod: public fields, including inherited ones, first, then
     * any field declared on classObject itself. Primitive values come back boxed.
     */
    public static Object getField(Class<?> classObject, Object object, String fieldName) {
        Object result = null;
        try {
            result = classObject.getField(fieldName).get(object); //Trying to get the value of public field.
        } catch (Exception e) {
            try {
                Field field = classObject.getDeclaredField(fieldName); //Trying to get the value of private field.
                field.setAccessible(true);
                result = field.get(object);
            } catch (Exception e1) {
                throw new UnsupportedOperationException(String.format("failed getting field %s by reflection for class %s", fieldName, classObject.getName()), e);
            }
        }
        return result;
    }

    /**
     * Writes a static field, since the target passed on is null.
     */
    public static void setField(String className, String fieldName, Object value) {
        Class<?> classObject = null;
        try {
            classObject = Class.forName(className);
            setField(classObject, null, fieldName, value);
        } catch (Exception e) {
            throw new UnsupportedOperationException(String.format("failed getting class by name for class %s", className), e);
        }
    }

    public static void setField(Object object, String fieldName, Object value) {
        setField(object.getClass(), object, fieldName, value);
    }

    /**
     * Only getField is used, so only public fields can be written here. Writing to a final field
     * or passing a value of the wrong type also ends in the exception below.
     */
    public static void setField(Class<?> classObject, Object object, String fieldName, Object value) {
        try {
            classObject.getField(fieldName).set(object, value);
        } catch (Exception e) {
            throw new UnsupportedOperationException(String.format("failed setting field %s by reflection for class %s", fieldName, classObject.getName()), e);
        }
    }

    /**
     * Needs an accessible no-argument constructor. The cast to T is unchecked, so a wrong T fails
     * with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (Exception exception) {
            throw new UnsupportedOperationException("failed creating instance of class" + className, exception);
        }
    }

    /**
     * getConstructor finds only public constructors whose parameter types match classes exactly.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className, Class<?>[] classes, Object... objects) {
        try {
            return (T) Class.forName(className).getConstructor(classes).newInstance(objects);
        } catch (Exception exception) {
            throw new UnsupportedOperationException("failed creating instance of class" + className, exception);
        }
    }

}
