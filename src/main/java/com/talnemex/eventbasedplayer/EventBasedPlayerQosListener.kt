/*
 * Declares a QOS listener holding its EventBasedPlayer, without overrides.
 */
package com.talnemex.eventbasedplayer

import com.talnemex.libmediaplayercommon.base.player.PlayerQOS

class EventBasedPlayerQosListener(val player: EventBasedPlayer) : PlayerQOS.IMediaPlayerQOSListener
