/*
 * Stateless helpers that format dates, times, money and numbers in the device locale, pad strings,
 * compare dotted version strings and shorten class names. Most helpers swallow exceptions and
 * return a fallback such as "", "0" or "???" instead of throwing.
 */
package com.bradetia.AMDRT.client;

import com.bradetia.IMDRT.utils.OtherUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CFUtils {

	/**
	 * Returns "" when date is null or formatting fails.
	 */
	public static String fClientDate(Calendar date, DateFormat df) {
		String s = "";
		try {
			s = df.format(date.getTime());
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Infers the 24-hour setting from whether the locale's short time format prints an AM or PM
	 * marker.
	 */
	public static boolean isDefault24H() {
		final String sampleTime = fClientDate(Calendar.getInstance(), DateFormat.getTimeInstance(DateFormat.SHORT));
		return !(sampleTime.toUpperCase().contains("AM") || sampleTime.toUpperCase().contains("PM"));
	}

	public static class Time_Format_Props {
		public String start;
		public String end;
		public String topLStart = "A";
		public String topLEnd = "A";
		public boolean ampmVisible = true;

		public void fillProps(Calendar cstart, Calendar cend) {
			start = fClientDate(cstart, DateFormat.getTimeInstance(DateFormat.SHORT));
			end = fClientDate(cend, DateFormat.getTimeInstance(DateFormat.SHORT));
			if (cstart != null && cend != null) {
				// "P" from noon on: hour 12 gives "P", hour 11 gives "A"; if either calendar is
				// null both markers keep their "A" default while the strings are "".
				topLStart = (cstart.get(Calendar.HOUR_OF_DAY) >= 12) ? "P" : "A";
				topLEnd = (cend.get(Calendar.HOUR_OF_DAY) >= 12) ? "P" : "A";
			}
			// Visibility follows the start string only.
			ampmVisible = start.toUpperCase().contains("AM") || start.toUpperCase().contains("PM");
			start = start.trim();
			end = end.trim();
		}

	}

	public static String fClientMoney(Double money) {
		String s = "";
		try {
			final Locale loc = Locale.getDefault();
			final NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
			s = nf.format(money);
		} catch (Exception e) {
		}
		return s;
	}

	public static String Dbl2Str(Double val) {
		String s = "0";
		try {
			// Whole values drop the ".0": 3.0 gives "3", 3.5 gives "3.5"; a null throws and yields
			// "0".
			s = (Math.round(val) == val) ? ("" + Math.round(val)) : (val.toString());
		} catch (Exception e) {
		}
		return s;
	}

	public static String DblRound(Double val) {
		String s;
		try {
			s = "" + OtherUtils.round2(val);
		} catch (Exception e) {
			s = "" + val;
		}
		return s;
	}

	/**
	 * Adds n spaces rather than padding to a width: padRight("ab", 3) gives "ab   "; n of zero or
	 * less returns s unchanged.
	 */
	public static String padRight(String s, int n) {
		for (int i = 0; i < n; i++) {
			s = s + " ";
		}
		return s;
	}

	public static String padLeft(String s, int n) {
		for (int i = 0; i < n; i++) {
			s = " " + s;
		}
		return s;
	}

	/**
	 * Returns the sign of compareTo on the normalised forms and prints the comparison.
	 */
	public static int compare(String v1, String v2) {
		String s1 = normalisedVersion(v1);
		String s2 = normalisedVersion(v2);
		int cmp = s1.compareTo(s2);
		String cmpStr = cmp < 0 ? "<" : cmp > 0 ? ">" : "==";
		System.out.printf("'%s' %s '%s'%n", v1, cmpStr, v2);
		return cmp;
	}

	public static String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}

	/**
	 * Right-aligns each part to maxWidth so text order follows numeric order: "1.10" becomes "   1
	 * 10" and "1.9" becomes "   1   9"; in the second part '1' meets a space and sorts after it,
	 * so 1.10 > 1.9. Parts longer than maxWidth are not cut, and LITERAL keeps "." from matching
	 * any character.
	 */
	public static String normalisedVersion(String version, String sep, int maxWidth) {
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
			sb.append(String.format("%" + maxWidth + 's', s));
		}
		return sb.toString();
	}

	/**
	 * "a.b.Foo" gives "Foo"; with no dot lastIndexOf is -1, firstChar 0, and the name is kept.
	 */
	public static String getClassName(Class c) {
		String FQClassName = c.getName();
		int firstChar;
		firstChar = FQClassName.lastIndexOf('.') + 1;
		if (firstChar > 0) {
			FQClassName = FQClassName.substring(firstChar);
		}
		return FQClassName;
	}

	/**
	 * Only months are compared and the year comes from start: short form gives "Mar. 03-05, " plus
	 * the year, or "Mar. 30-Apr. 02, " plus the year across months. Any failure, such as a null
	 * date, returns "???".
	 */
	public static String formatEventDate(Date start, Date end, boolean fullMonth) {
		String s = "???";
		try {
			DateFormat fullM = new SimpleDateFormat("MMMMM");
			if (!fullMonth) {
				fullM = new SimpleDateFormat("MMM");
			}
			DateFormat fullD = new SimpleDateFormat("dd");
			DateFormat fullY = new SimpleDateFormat("yyyy");
			if (start.getMonth() == end.getMonth()) {// same month: "Month dd-dd, yyyy"
				String ret = fullM.format(start) + ((!fullMonth) ? (".") : (""));
				ret += " " + fullD.format(start);
				ret += "-" + fullD.format(end);
				s = ret + ", " + fullY.format(start);
			} else {// different months: "Month dd-Month dd, yyyy"
				String ret = fullM.format(start) + ((!fullMonth) ? (".") : (""));
				ret += " " + fullD.format(start);
				ret += "-" + fullM.format(end) + ((!fullMonth) ? (".") : (""));
				ret += " " + fullD.format(end);
				s = ret + ", " + fullY.format(start);
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Like formatEventDate without the year and without dots; across months the parts read "Month
	 * dd-Month dd".
	 */
	public static String formatEventDateFScreen(Date start, Date end) {
		String s = "???";
		try {
			DateFormat fullM = new SimpleDateFormat("MMMMM");
			DateFormat fullD = new SimpleDateFormat("dd");
			if (start.getMonth() == end.getMonth()) {// same month: "Month dd-dd"
				String ret = fullM.format(start);
				ret += " " + fullD.format(start);
				s = ret + "-" + fullD.format(end);
			} else {// different months: "Month dd-Month dd"
				String ret = fullM.format(start);
				ret += " " + fullD.format(start);
				ret += "-" + fullM.format(end);
				s = ret + " " + fullD.format(end);
			}
		} catch (Exception e) {
		}
		return s;
	}

}
