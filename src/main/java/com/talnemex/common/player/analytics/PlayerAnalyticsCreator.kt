/*
 * Turns a stream and its content into analytics listeners. It maps the computed device type onto
 * the player analytics enum and fills one AnalyticsData. The stream's analytics block supplies the
 * data, with profile and content values used as fallbacks. That same data object is shared by an
 * optional PlayerAnalyticsService and by every listener PlayerAnalyticsManager creates from it.
 */
package com.talnemex.common.player.analytics

import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.device.DeviceInfo
import com.talnemex.common.api.auth.device.DeviceType
import com.talnemex.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.player.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsDeviceType
import com.talnemex.libmediaplayercommon.base.player.PlayerAnalyticsManager
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.player.analytics.v2.PlayerAnalyticsService

object PlayerAnalyticsCreator {
    @JvmStatic
    fun createPlayerEventsListener(
        stream: StreamItem,
        playableContent: PlayableContent,
        contentDetails: AnalyticsContentDetails?
    ): List<IMediaPlayerEventsListener> {
        val analyticsInfo = stream.analytics
        // Because this when is used as an expression, it must cover every DeviceType value, so a
        // new value needs a branch here.
        val deviceType = when (RosingDeviceTypeCalculator.deviceType) {
            DeviceType.MOBILE -> PlayerAnalyticsDeviceType.MOBILE
            DeviceType.TABLET -> PlayerAnalyticsDeviceType.TABLET
            DeviceType.STB -> PlayerAnalyticsDeviceType.STB
            DeviceType.SMARTTV -> PlayerAnalyticsDeviceType.SMARTTV
            DeviceType.OTHER -> PlayerAnalyticsDeviceType.OTHER
        }

        // userId falls back to the current profile's id, which may itself be null. resourceUid and
        // resourceType fall back to the content's id and its type's apiType. userType has no
        // fallback and is null whenever stream.analytics is null.
        val analyticsData = AnalyticsData(
            userType = analyticsInfo?.userType,
            userId = analyticsInfo?.userId ?: (UserInfo.profileFlow.value?.id),
            resourceUid = analyticsInfo?.resourceUid ?: playableContent.id,
            resourceType = analyticsInfo?.resourceType ?: playableContent.type.apiType,
            deviceId = DeviceInfo.id,
            deviceType = deviceType,
            clientVersion = DeviceInfo.clientVersion,
            streamFormat = stream.protocol,
            streamUrl = stream.url,
            analyticsClientConfig = globalConfig.baseConfig.analyticsClientConfig,
            resourceSlug = playableContent.slug,
            resourceTitle = playableContent.title,
            contentDetails = contentDetails
        )

        // Built only when the stream carries an analytics block, because its URL, application id,
        // interval and watch session id all come from that block. Without it, only the manager's
        // listeners are returned.
        val beelineStatsListener = analyticsInfo?.let {
            PlayerAnalyticsService(
                TvApplication.instance,
                it.url,
                analyticsData,
                it.applicationId,
                it.intervalSec,
                it.watchSessionId
            )
        }
        // The service goes first, followed by the manager's listeners spread in order.
        // listOfNotNull removes the service when it is absent.
        return listOfNotNull(
            beelineStatsListener,
            *PlayerAnalyticsManager.createListeners(analyticsData).toTypedArray()
        )
    }
}
