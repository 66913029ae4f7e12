/*
 * Holds an integer resource identifier for the push notification color.
 */
package com.norvolin.tv.push.v2.interfaces;

public final class R$color {
	public static final int push_notification_color = 2131100414;
	
	public R$color()
	{
	}
}
