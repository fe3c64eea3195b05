/*
 * Formats values for display: getTime turns a timestamp string into a localized "how long ago"
 * phrase, and getCount pairs a number with a singular or plural resource word.
 */
package com.drarivan;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	public static String getTime(Context context, String datetime) {
		// The text must have the form year-month-day hour:minute:second. No time zone is set, so
		// it is read in the device's default zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			Date dt = format.parse(datetime);
			long nowMillis = System.currentTimeMillis();
			// A timestamp in the future gives negative seconds, which falls into the just_now
			// case.
			long millis = nowMillis - dt.getTime();
			long seconds = millis / 1000;

			// Each band starts where the previous one ends. For example, 150 seconds is past the
			// two-minute band and reads min_ago with 2, and 100 days (8,640,000 s) reads month_ago
			// with 3, because months count as 30 days.
			if (seconds < 60) {
				return context.getString(R.string.just_now);
			} else if (seconds < 60 * 2) {
				return context.getString(R.string.one_min);
			} else if (seconds < 60 * 60) {
				// The "%d" token is replaced as plain text rather than through String.format, so
				// the resource string must contain exactly that token.
				return context.getString(R.string.min_ago).replace("%d", "" + (seconds / 60));
			} else if (seconds < 60 * 60 * 2) {
				return context.getString(R.string.one_hour);
			} else if (seconds < 60 * 60 * 24) {
				return context.getString(R.string.hour_ago).replace("%d", "" + (seconds / 3600));
			} else if (seconds < 60 * 60 * 24 * 2) {
				return context.getString(R.string.one_day);
			} else if (seconds < 60 * 60 * 24 * 30) {
				return context.getString(R.string.day_ago).replace("%d", "" + (seconds / (60 * 60 * 24)));
			} else if (seconds < 60 * 60 * 24 * 60) {
				return context.getString(R.string.one_month);
			} else if (seconds < 60 * 60 * 24 * 365) {
				return context.getString(R.string.month_ago).replace("%d", "" + (seconds / (60 * 60 * 24 * 30)));
			} else if (seconds < 60 * 60 * 24 * 365 * 2) {
				return context.getString(R.string.one_year);
			}

			return context.getString(R.string.forever_ago);
		} catch (ParseException e) {
			// Text that does not match the pattern returns this fixed English message instead of a
			// localized string.
			return "unable to parse date";
		}
	}

	public static String getCount(Context context, int count, int singular, int plural) {
		// Zero shows only the plural word with no number, one gives "1" and the singular, and for
		// example 5 gives "5" and the plural.
		return count == 0 ? context.getString(plural) : count == 1 ? ("1 " + context.getString(singular)) : (String.valueOf(count) + " " + context.getString(plural));
	}
}
