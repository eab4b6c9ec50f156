/*
 * Turns ISO 8601 timestamp text into epoch milliseconds with one static method. It splits off the
 * date, the time and the zone, builds the instant in a strict GMT Calendar, then subtracts the
 * zone offset.
 */
package com.bradetia.IMDRT.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateParser
{

	/**
	 * Reads "yyyy-MM-ddTHH:mm:ss" with "Z", "+hh:mm", "-hhmm" or no zone (taken as UTC), as
	 * DateUtils.formatISO8601Date writes it, into epoch milliseconds. A date alone and fractional
	 * seconds are accepted too. Null, empty or malformed text throws.
	 */
	public static long parseISO(String isoDate) throws Exception
	{
		if (StringUtilis.strIsEmptyOrWhiteSpace(isoDate))
		{
			throw new Exception("Empty ISO 8601 date");
		}
		String str = isoDate.trim();

		int tPos = str.indexOf('T');
		String datePart = tPos > -1 ? str.substring(0, tPos) : str;
		// Without a T, the text is a date alone and the time defaults to midnight UTC of that day.
		String timePart = tPos > -1 ? str.substring(tPos + 1) : "00:00:00Z";

		String[] ymd = StringUtilis.split(datePart, "-");
		if (ymd.length != 3)
		{
			throw new Exception("Bad ISO 8601 date: " + isoDate);
		}

		long offsetMs = 0;
		// The '-' search looks only at the time part, so the hyphens in the date are never taken
		// for a zone.
		int zonePos = timePart.indexOf('Z');
		if (zonePos < 0)
		{
			zonePos = timePart.indexOf('+');
		}
		if (zonePos < 0)
		{
			zonePos = timePart.indexOf('-');
		}
		if (zonePos > -1)
		{
			String zone = timePart.substring(zonePos);
			timePart = timePart.substring(0, zonePos);
			if (!zone.equals("Z"))
			{
				String digits = StringUtilis.replaceAll(zone.substring(1), ":", "");
				if (digits.length() != 4)
				{
					throw new Exception("Bad ISO 8601 zone: " + isoDate);
				}
				// For "+05:30" the digits are "0530", giving (5*60+30)*60000 = 19800000 ms.
				offsetMs = (Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2))) * 60000L;
				if (zone.charAt(0) == '-')
				{
					offsetMs = -offsetMs;
				}
			}
		}

		String[] hms = StringUtilis.split(timePart, ":");
		if (hms.length != 3)
		{
			throw new Exception("Bad ISO 8601 time: " + isoDate);
		}
		int millis = 0;
		String secs = hms[2];
		int dotPos = secs.indexOf('.');
		if (dotPos > -1)
		{
			// Pads with zeros, then keeps three digits: ".5" gives 500 ms and ".123456" gives 123.
			String fraction = (secs.substring(dotPos + 1) + "00").substring(0, 3);
			millis = Integer.parseInt(fraction);
			secs = secs.substring(0, dotPos);
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Not lenient, so a field out of range, such as month 13, throws when getTime computes the
		// instant instead of rolling over.
		cal.setLenient(false);
		cal.clear();
		cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]),
				Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(secs));
		cal.set(Calendar.MILLISECOND, millis);

		// Local time minus its offset gives UTC: 10:00 at +05:30 becomes 04:30 UTC.
		return cal.getTime().getTime() - offsetMs;
	}
}
