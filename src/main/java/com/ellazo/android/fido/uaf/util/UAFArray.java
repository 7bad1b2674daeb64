/*
 * Returns a new array one longer than the input, with the same runtime element type and obj in the
 * last slot; the input array is left unchanged.
 */
package com.ellazo.android.fido.uaf.util;

import java.lang.reflect.Array;

/**
 * 배열에 원소를 덧붙이는 클래스
 */
public class UAFArray {

	public static Object[] addObject(Object obj, Object[] array) {
		Object[] ret = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, ret, 0, array.length);
		ret[array.length] = obj;
		return ret;
	}
}
