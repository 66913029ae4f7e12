/*
 * Holds an integer resource identifier for the push notification icon.
 */
package com.norvolin.tv.push.v2.interfaces;

public final class R$drawable {
	public static final int push_notification_icon = 2131231493;
	
	public R$drawable()
	{
	}
}
