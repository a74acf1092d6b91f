package com.obbero.BeeFramework.Utils;

import com.obbero.cat.model.TimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Countdowns to the server's dates, which come as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {
	static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	static Date parse(String date) {
		if (date == null || date.length() == 0) {
			return null;
		}
		try {
			// A new format is made on each call because SimpleDateFormat is not thread-safe. The
			// text is read in the device's default time zone.
			return new SimpleDateFormat(FORMAT).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "N天N小时N分N秒" left until endDate; empty once it has passed or when it can't be read. */
	public static String timeLeft(String endDate) {
		Date end = parse(endDate);
		if (end == null) {
			return "";
		}
		// Counts whole seconds left. For example, 90061 s gives "1天1小时1分1秒".
		long left = (end.getTime() - System.currentTimeMillis()) / 1000;
		if (left <= 0) {
			return "";
		}
		return left / 86400 + "天" + left % 86400 / 3600 + "小时" + left % 3600 / 60 + "分" + left % 60 + "秒";
	}

	/**
	 * The countdown of a sale from start (may be empty) to end: until the start while it has not
	 * begun, until the end while it runs, zero once it has ended. Null when end can't be read.
	 */
	public static TimeModel timeLeft2(String start, String end) {
		Date endDate = parse(end);
		if (endDate == null) {
			return null;
		}
		Date startDate = parse(start);
		long now = System.currentTimeMillis();
		TimeModel time = new TimeModel();
		long left;
		// isstart is 0 before the start, 1 while running and 2 after the end. A start that is
		// empty or can't be read counts as already begun.
		if (startDate != null && now < startDate.getTime()) {
			time.isstart = 0;
			left = startDate.getTime() - now;
		} else if (now < endDate.getTime()) {
			time.isstart = 1;
			left = endDate.getTime() - now;
		} else {
			time.isstart = 2;
			left = 0;
		}
		left /= 1000;
		// Hours are not wrapped at 24, so 2 days and 1 hour gives hours 49.
		time.hours = (int) (left / 3600);
		time.minutes = (int) (left % 3600 / 60);
		time.seconds = (int) (left % 60);
		return time;
	}
}
