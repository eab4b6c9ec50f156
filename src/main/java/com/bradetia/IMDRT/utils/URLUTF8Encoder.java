package com.bradetia.IMDRT.utils;

public class URLUTF8Encoder
{

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Keeps A-Z a-z 0-9 and - _ . ! ~ * ' ( ), writes a space as "+" and every other character as
	 * its UTF-8 bytes in upper-case %HH. Null gives "".
	 */
	public static String encode(String str)
	{
		StringBuffer result = new StringBuffer();
		if (str == null)
		{
			return "";
		}

		byte[] bytes;
		try
		{
			bytes = str.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			bytes = str.getBytes();
		}

		for (int i = 0; i < bytes.length; i++)
		{
			int ch = bytes[i] & 0xff;
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
					|| "-_.!~*'()".indexOf(ch) > -1)
			{
				result.append((char) ch);
			}
			else if (ch == ' ')
			{
				result.append('+');
			}
			else
			{
				result.append('%').append(HEX.charAt(ch >> 4)).append(HEX.charAt(ch & 0x0f));
			}
		}

		return result.toString();
	}
}
