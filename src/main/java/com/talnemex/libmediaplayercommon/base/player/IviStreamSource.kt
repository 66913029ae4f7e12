package com.talnemex.libmediaplayercommon.base.player

import android.app.Activity
import android.widget.FrameLayout

/**
 * A stream played by the ivi player: the plain source plus the ivi session keys and the activity
 * and layout that the ivi player draws into.
 */
class IviStreamSource(
	uri: String,
	seekPositionMs: Int,
	language: String?,
	id: String,
	val appVersion: Int,
	val key: String,
	val k1: String,
	val k2: String,
	val sessionId: String,
	val contentId: Int,
	val trailerId: Int,
	val vodType: String
) : StreamSource(uri, seekPositionMs, language, id) {
	var playerActivity: Activity? = null
		private set
	var playerLayout: FrameLayout? = null
		private set

	fun setActivityAndLayout(activity: Activity, layout: FrameLayout?) {
		playerActivity = activity
		playerLayout = layout
	}
}
