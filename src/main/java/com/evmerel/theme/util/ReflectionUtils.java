/*
 * Reaches hidden Android APIs through reflection: reading and writing android.os.SystemProperties,
 * and force-stopping a package through ActivityManager. The maybe helpers and invoke turn failures
 * into a null result rather than an exception, logging the unexpected ones, so callers must check
 * for null. System property reads go through a static in-memory cache.
 */
package com.evmerel.theme.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionUtils {
    /**
     * Holds each key's last looked-up value; setSystemProperties updates the entry it writes.
     */
    private static HashMap<String, String> systemPropertyCache = new HashMap<String, String>();
    private static HashMap<String, Boolean> booleanCache = new HashMap<String, Boolean>();

    /**
     * getDeclaredMethod also finds non-public methods, but only those declared on type itself, not
     * inherited ones, and setAccessible then lets them be invoked. Unlike the maybe helpers, this
     * one throws NoSuchMethodException.
     */
    public static Method getObjectMethod(final Class<?> type, final String methodName, final Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = type.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);

        return method;
    }

    public static String getSystemProperties(String key) {
        return getSystemProperties(key, "");
    }

    public static String getSystemProperties(String key, String def) {
        // The cache is keyed by key alone, so once a value is stored, a later call with a
        // different def still returns it. A failed lookup stores nothing, so it is retried on the
        // next call and returns def.
        if (systemPropertyCache != null && systemPropertyCache.containsKey(key)) {
            return systemPropertyCache.get(key);
        }
        String value = def;
        try {
            Method method = getObjectMethod(Class.forName("android.os.SystemProperties"),
                    "get", String.class, String.class);

            // The static get method needs no receiver, so null is passed as the object.
            value = (String)method.invoke(null, key, def);

            if (systemPropertyCache != null) {
                systemPropertyCache.put(key, value);
            }
        } catch (Exception e) {
            Log.e("ReflectionUnit", "getSystemProperties exception, e = " + e.getMessage());
        }

        return value;
    }

    public static void setSystemProperties(String key, String value) {
        try {
            Method method = getObjectMethod(Class.forName("android.os.SystemProperties"),
                    "set", String.class, String.class);
            method.invoke(null, key, value);
            if (systemPropertyCache != null) {
                systemPropertyCache.put(key, value);
            }
        } catch (Exception e) {
            Log.e("ReflectionUnit", "getSystemProperties exception, e = " + e.getMessage());
        }
    }

    public static Class<?> maybeForName(String className) {
        Class<?> classInstance = null;
        try {
            classInstance = Class.forName(className);
        } catch (ClassNotFoundException e) {//Not so unexpected, same as not find.
            classInstance = null;
        } catch (Exception e) {
            Log.e("ReflectionUnit", "Unexpected error while finding class " + className + e.getMessage());
            classInstance = null;
        }
        return classInstance;
    }

    public static Method maybeGetMethod(Class<?> classInstance, String name,
            Class<?>... parameterTypes) {
        if (null == classInstance) return null;
        Method method = null;
        try {
            // getMethod only finds public methods, including inherited ones, unlike
            // getObjectMethod.
            method = classInstance.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {//Not so unexpected, same as not find.
            method = null;
        } catch (Exception e) {
            Log.e("ReflectionUnit", "Unexpected error while finding method " + name + e.getMessage());
            method = null;
        }
        return method;
    }

    /**
     * A null result means the method was missing, the call failed, or the method returned null or
     * void, and these cases cannot be told apart.
     */
    public static Object invoke(Method method, Object object, Object... params) {
        if (null == method) return null;
        Object result = null;
        try {
            result = method.invoke(object, params);
        } catch (Exception e) {
            Log.e("ReflectionUnit", "Unexpected error while invoking1 " + method);
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static void forceStopPkg(Context cxt, String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            // If forceStopPackage is not public here, method is null and invoke does nothing, so
            // the call fails silently.
            Method method = ReflectionUtils.maybeGetMethod(ActivityManager.class, "forceStopPackage", String.class);
            ReflectionUtils.invoke(method, activityManager, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
