/*
 * Builds the event listeners for one local playback, and the listeners for a Chromecast session.
 * For local playback it first derives analytics details from the content status. It then takes the
 * standard set from PlayerListenersCreator and appends a downloads listener when that feature is
 * enabled. The Chromecast path returns a single listener that announces a watch-progress change
 * when playback stops. Neither method keeps state, so each call builds new listener objects.
 */
package com.talnemex.common.player.analytics

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.player.chromecast.IChromecastListener
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

class AnalyticsListenersCreator : PlayerListenersCreatorInterface {

    override fun createCoroutinePlayerListeners(
        stream: StreamItem,
        content: PlayableContent,
        status: PlayerContentStatus?
    ): List<IMediaPlayerEventsListener> {
        // Only ready movies and ready series produce details. Any other status, including null,
        // gives null, which is passed on unchanged.
        val analyticsDetails: AnalyticsContentDetails? = when(status){
            is PlayerContentStatus.Ready.Movie -> {
                AnalyticsContentDetails(
                    genres = status.item.info.genres
                )
            }
            is PlayerContentStatus.Ready.Series -> {
                val nextEpisodeId = status.item.nextEpisodeId
                // Searches every season for an episode whose id equals nextEpisodeId and keeps the
                // first match. If nothing matches, the season number, episode number and title are
                // null, but genres are still filled.
                val nextEpisode = status.item.seasons.mapNotNull { season ->
                    season.episodes.find { it.id == nextEpisodeId }?.episode
                }.firstOrNull()
                AnalyticsContentDetails(
                    seasonNumber = nextEpisode?.seasonNumber,
                    episodeNumber = nextEpisode?.episodeNumber,
                    episodeTitle = nextEpisode?.name,
                    genres = status.item.info.genres
                )
            }
            else -> null
        }
        // The standard listeners come first and the downloads listener goes last. listOfNotNull
        // drops the downloads listener when the helper returns null.
        return PlayerListenersCreator.createListeners(stream, content, analyticsDetails) + listOfNotNull(
            createDownloadsHeartbeatService(content.id, UseCaseSet.downloadsManager)
        )
    }

    override fun createChromecastPlayerListeners(): List<IChromecastListener> {
        return listOf(
            object : IChromecastListener {
                override fun onStop() {
                    WatchProgressChangedEvent.send()
                }
            }
        )
    }

    /**
     * Gives null instead of a listener when downloads are disabled, so the caller has to filter it
     * out.
     */
    private fun createDownloadsHeartbeatService(
        contentId: String,
        downloadsManager: DownloadsManager
    ) = if (downloadsManager.featureEnabled)
        downloadsManager.createPlayerEventsListener(contentId)
    else null
}
