package com.sg.welleza.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Loads optional modules by class name.
 */
public class ClassUtil {

	public static boolean find(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Creates the class with the constructor matching the arguments; null when the class or the
	 * constructor is not there.
	 */
	public static Object getInstance(String className, Object... args) {
		try {
			Class clazz = Class.forName(className);
			for (Constructor c : clazz.getConstructors()) {
				Class[] types = c.getParameterTypes();
				if (types.length != args.length)
					continue;
				boolean match = true;
				for (int i = 0; i < types.length; i++) {
					if (args[i] != null && !types[i].isInstance(args[i]))
						match = false;
				}
				if (match)
					return c.newInstance(args);
			}
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Throwable e) {
			// the module is not installed
		}
		return null;
	}
}
