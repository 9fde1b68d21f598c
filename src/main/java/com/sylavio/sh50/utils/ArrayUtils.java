/*
 * Joins an array, a List or varargs into one string with a separator between items, using each
 * item's string form. Null or empty input gives null, not "".
 */
package com.sylavio.sh50.utils;

import java.util.List;

public class ArrayUtils {
	public static final String array2String(Object[] objs, String spil) {
		StringBuffer buf = null;
		if (objs != null && objs.length > 0) {
			buf = new StringBuffer();
			for (Object obj : objs) {
				// Each item is followed by the separator, and the trailing one is cut off on
				// return: ["a","b"] with "," builds "a,b," and returns "a,b".
				buf.append(obj).append(spil);
			}
		}
		return buf == null ? null : buf
				.substring(0, buf.length() - spil.length());
	}

	public static final String list2String(List objs, String spil) {
		StringBuffer buf = null;
		if (objs != null && objs.size() > 0) {
			buf = new StringBuffer();
			for (Object obj : objs) {
				buf.append(obj).append(spil);
			}
		}
		return buf == null ? null : buf
				.substring(0, buf.length() - spil.length());
	}

	public static final String list2String(String spil, Object... objs) {
		StringBuffer buf = null;
		if (objs != null && objs.length > 0) {
			buf = new StringBuffer();
			for (Object obj : objs) {
				buf.append(obj).append(spil);
			}
		}
		return buf == null ? null : buf
				.substring(0, buf.length() - spil.length());
	}

}
