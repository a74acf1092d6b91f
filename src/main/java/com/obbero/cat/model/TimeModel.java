package com.obbero.cat.model;

/**
 * Time left on a countdown. isstart: 0 not started yet (the time is left until the start), 1
 * running (left until the end), 2 ended.
 */
public class TimeModel {
	public int hours;
	public int minutes;
	public int seconds;
	/**
	 * This decides what the three time fields count down to.
	 */
	public int isstart;
}
