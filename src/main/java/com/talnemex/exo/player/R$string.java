/*
 * Holds the resource id of the download notification channel name string.
 */
package com.talnemex.exo.player;

public final class R$string {
    public static final int exo_download_notification_channel_name = 2131952165;
}
