/*
 * Reads Android system properties by calling android.os.SystemProperties.get(String, String)
 * through reflection, and falls back to the given default when the class or method cannot be found
 * or the call throws.
 */
package com.example.vivotheme.theme;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtils {
	
	public static Method getAccessibleMethod(Class<?> cls,String methodName,Class<?>... parameterTypes) throws NoSuchMethodException{
		// getDeclaredMethod finds only methods declared on cls itself, not inherited ones;
		// setAccessible lets a non-public method be invoked.
		Method method = cls.getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		return method; 
	}

	public static String getSystemProperty(String propertyName) {
		return getSystemPropertyOrDefault(propertyName, "");		
	}

	public static String getSystemPropertyOrDefault(String propName, String def) {
		String value = "";
		try {
            Class<?>  cls = Class.forName("android.os.SystemProperties");
            Method getMethod = ReflectionUtils.getAccessibleMethod(cls, "get", String.class, String.class);
            value = (String) getMethod.invoke(null, propName, def);
		}catch(Exception ex){
			Log.w("ReflectionUnit", "getSystemProperties exception, e = " + ex);
			value = def;
		}
		return value;
	}
}
