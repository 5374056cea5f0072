/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String). The
 * method is looked up once when the class loads and is then shared by every get call.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemProperties {

	/**
	 * If the class is not found, getMethod throws a NullPointerException, which it catches, so
	 * this stays null. Every get call then fails inside invoke and returns its default.
	 */
	private static Method getStringProperty = getMethod(getClass("android.os.SystemProperties"));

    private static Class getClass(String className) {
        Class clas = null;
        try {
            clas = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                clas = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return clas;
	}

	private static Method getMethod(Class clas) {
		Method m = null;
		try {
			m = clas.getMethod("get", String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return m;
	}
	
	public static String get(String key) {
		return get(key, null);
	}

	public static String get(String key, String defaultValue) {
		String value = defaultValue;
		try {
			// The default comes back when this call throws, or when the platform gives an empty
			// value and a non-null default was passed.
			value = (String) getStringProperty.invoke(null, key);
			// An all-blank value such as "  " is not empty, so it is trimmed to "" and returned
			// instead of the default.
			if (!TextUtils.isEmpty(value))
				value = value.trim();
			else if (defaultValue != null)
				value = defaultValue;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
