/*
 * Checks TimeUtil's countdowns against times built from the current clock, so each target lies
 * only seconds or hours from when the test runs.
 */
package com.obbero.BeeFramework.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbero.cat.model.TimeModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeUtilTest {
	/**
	 * Formats now plus the given seconds in TimeUtil.FORMAT; negative seconds give a past time.
	 */
	private static String inSeconds(long seconds) {
		return new SimpleDateFormat(TimeUtil.FORMAT).format(new Date(System.currentTimeMillis() + seconds * 1000));
	}

	@Test
	public void timeLeftCountsDownToTheEndAndIsEmptyAfterIt() {
		// The target is 2 days, 3 hours and 10 minutes ahead. Only the prefix is checked because
		// the smaller units shift as the clock runs.
		assertTrue(TimeUtil.timeLeft(inSeconds(2 * 86400 + 3 * 3600 + 600)).startsWith("2天3小时"));
		assertEquals("", TimeUtil.timeLeft(inSeconds(-5)));
		assertEquals("", TimeUtil.timeLeft("not a date"));
	}

	@Test
	public void aSaleCountsToItsStartThenToItsEndThenStops() {
		TimeModel before = TimeUtil.timeLeft2(inSeconds(2 * 3600 + 30), inSeconds(5 * 3600));
		assertEquals(0, before.isstart);
		assertEquals(2, before.hours);

		// The sale started a minute ago and ends in 26 hours 5 minutes 30 seconds, so hours
		// reaches 26 and is not folded into days.
		TimeModel running = TimeUtil.timeLeft2(inSeconds(-60), inSeconds(26 * 3600 + 5 * 60 + 30));
		assertEquals(1, running.isstart);
		assertEquals(26, running.hours);
		assertEquals(5, running.minutes);

		TimeModel ended = TimeUtil.timeLeft2("", inSeconds(-1));
		assertEquals(2, ended.isstart);
		assertEquals(0, ended.hours + ended.minutes + ended.seconds);

		assertNull(TimeUtil.timeLeft2("", ""));
	}
}
