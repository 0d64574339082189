/*
 * Stand-in for com.l2fprod.common.beans.BeanUtils of org.tros:l2fprod-properties-editor (the
 * served substitute for l2fprod's property sheet). The served one looks accessors up through
 * java.beans.Introspector, which builds the bean's own XBeanInfo, whose constructor asks for the
 * accessors again: the code's BeanInfo classes recurse without end. This one finds the accessors
 * by name, as l2fprod's sheet did.
 */
package com.l2fprod.common.beans;

import java.lang.reflect.Method;

public final class BeanUtils {

	private BeanUtils() {
	}

	private static String capitalized(String propertyName) {
		return Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}

	public static Method getReadMethod(Class<?> clazz, String propertyName) {
		for (String prefix : new String[] { "get", "is" }) {
			try {
				return clazz.getMethod(prefix + capitalized(propertyName));
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	public static Method getWriteMethod(Class<?> clazz, String propertyName) {
		Method read = getReadMethod(clazz, propertyName);
		String name = "set" + capitalized(propertyName);
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == 1
					&& (read == null || m.getParameterTypes()[0].equals(read.getReturnType())))
				return m;
		}
		return null;
	}
}
