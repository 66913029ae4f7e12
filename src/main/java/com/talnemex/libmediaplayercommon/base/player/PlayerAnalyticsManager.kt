/*
 * Holds the registered analytics factories and builds event listeners from them for one
 * AnalyticsData; only factories registered before createListeners are used.
 */
package com.talnemex.libmediaplayercommon.base.player

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.LogTv

object PlayerAnalyticsManager {

	private val playerAnalyticsFactories: MutableList<PlayerAnalyticsFactory> = mutableListOf()

	fun register(factory: PlayerAnalyticsFactory) {
		playerAnalyticsFactories.add(factory)
	}

	fun createListeners(analyticsData: AnalyticsData): List<IMediaPlayerEventsListener> =
		playerAnalyticsFactories.mapNotNull { analyticsFactory ->
			runCatching {
				analyticsFactory.createListener(analyticsData)
			}.onFailure { error ->
				LogTv.w(this, "Error when creating analytics: $error")
			}.getOrNull()
		}

	interface PlayerAnalyticsFactory {
		fun createListener(analyticsData: AnalyticsData): IMediaPlayerEventsListener?
	}
}
