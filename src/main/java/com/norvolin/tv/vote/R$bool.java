/*
 * Holds the resource identifier of the flag that enables vote notifications.
 */
package com.norvolin.tv.vote;

public final class R$bool {
	public static final int is_enabled_vote_notification = 2131034140;
	
	public R$bool()
	{
	}
}
