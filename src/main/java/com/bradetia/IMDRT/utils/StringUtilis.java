package com.bradetia.IMDRT.utils;

import java.util.Vector;

public class StringUtilis
{

	/**
	 * Null counts as empty. Whitespace does not.
	 */
	public static boolean strIsEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Null, empty and whitespace-only strings all count as blank.
	 */
	public static boolean strIsEmptyOrWhiteSpace(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Case-sensitive and null-safe: two nulls are equal, null and "" are not.
	 */
	public static boolean strEqual(String str1, String str2)
	{
		if (str1 == null)
		{
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * Replaces every occurrence of the literal text find, left to right; the inserted text is not
	 * scanned again. A null source gives null, an empty find leaves the source as it is.
	 */
	public static String replaceAll(String src, String find, String repl)
	{
		if (src == null || strIsEmpty(find))
		{
			return src;
		}
		if (repl == null)
		{
			repl = "";
		}

		StringBuffer result = new StringBuffer();
		int start = 0;
		int pos = src.indexOf(find);
		while (pos > -1)
		{
			result.append(src.substring(start, pos)).append(repl);
			start = pos + find.length();
			pos = src.indexOf(find, start);
		}
		result.append(src.substring(start));

		return result.toString();
	}

	/**
	 * Splits on the literal delimiter and keeps empty parts, a trailing one included.
	 */
	public static String[] split(String src, String delim)
	{
		Vector parts = new Vector();
		int start = 0;
		int pos = src.indexOf(delim);
		while (pos > -1)
		{
			parts.addElement(src.substring(start, pos));
			start = pos + delim.length();
			pos = src.indexOf(delim, start);
		}
		parts.addElement(src.substring(start));

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
