/*
 * Holds an integer resource identifier for the push notification title.
 */
package com.norvolin.tv.push.v2.interfaces;

public final class R$string {
	public static final int push_notification_title = 2131952940;
	
	public R$string()
	{
	}
}
