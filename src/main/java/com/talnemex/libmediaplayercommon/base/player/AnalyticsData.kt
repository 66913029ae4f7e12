/*
 * Plain value holders that the player analytics copy into each report. Only the enum maps to fixed
 * strings that are sent as they are.
 */
package com.talnemex.libmediaplayercommon.base.player

import com.talnemex.libmediaplayercommon.base.player.utils.AnalyticsClientConfig

/**
 * What the player analytics report about the user, the device and the content being played.
 */
data class AnalyticsData(
	val userType: String?,
	val userId: String?,
	val resourceUid: String?,
	val resourceType: String?,
	val deviceId: String,
	val deviceType: PlayerAnalyticsDeviceType,
	val clientVersion: String,
	val streamFormat: String,
	val streamUrl: String,
	val analyticsClientConfig: AnalyticsClientConfig,
	val resourceSlug: String?,
	val resourceTitle: String?,
	val contentDetails: AnalyticsContentDetails?
)

/**
 * Every field has a default, so a film can leave season and episode null and genres empty.
 */
data class AnalyticsContentDetails(
	val seasonNumber: Int? = null,
	val episodeNumber: Int? = null,
	val episodeTitle: String? = null,
	val genres: List<String> = emptyList()
)

/**
 * value is the string put in reports; for example, SMARTTV sends "smarttv".
 */
enum class PlayerAnalyticsDeviceType(val value: String) {
	MOBILE("mobile"),
	TABLET("tablet"),
	STB("stb"),
	SMARTTV("smarttv"),
	OTHER("other")
}
