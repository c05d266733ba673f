/*
 * Null-or-empty test for strings; text made only of whitespace counts as non-empty.
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
