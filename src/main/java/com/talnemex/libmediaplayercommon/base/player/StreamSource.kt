/*
 * Describes one stream to play: its uri, resume position, language and id, plus a DRM license
 * server and type that are set after construction, with the type defaulting to unknown.
 */
package com.talnemex.libmediaplayercommon.base.player

open class StreamSource(
	var uri: String,
	var seekPositionMs: Int = 0,
	val language: String? = null,
	val id: String,
	private val forcePlayerNative: Boolean = false
) {
	var licenseServer: String? = null
	var drmType: Int = TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN

	override fun toString(): String {
		return "StreamSource(uru=$uri, seekPositionMs=$seekPositionMs, language=$language, drmType=$drmType)"
	}
}
