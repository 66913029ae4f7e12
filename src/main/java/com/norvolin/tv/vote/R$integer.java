/*
 * Holds resource identifiers for the vote thresholds: seconds to count and to notify, plus
 * required launches and watches.
 */
package com.norvolin.tv.vote;

public final class R$integer {
	public static final int min_watch_seconds_to_count = 2131427407;
	public static final int min_watch_seconds_to_notify = 2131427408;
	public static final int required_launch_count = 2131427444;
	public static final int required_watch_count = 2131427445;
	
	public R$integer()
	{
	}
}
