/*
 * Keeps a JSON record per content id of the last server-reported position and the last locally
 * saved one, and resumes from whichever changed later. getSeekPositionMs creates or refreshes the
 * record, savePosition only updates an existing one, and setDuration clears it for streams with no
 * positive duration.
 */
package com.talnemex.libmediaplayercommon.base.player

import com.google.gson.Gson
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.tools.preferences.TvPreference

object PlayerSeekPositionCache {

	private fun getCurrentTimeMillis() = System.currentTimeMillis()

	private class PositionData(var serverPosition: Int = 0, var serverTime: Long = 0L, var localPosition: Int = 0, var localTime: Long = 0L) {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is PositionData) return false

			if (serverPosition != other.serverPosition) return false
			if (serverTime != other.serverTime) return false
			if (localPosition != other.localPosition) return false
			if (localTime != other.localTime) return false

			return true
		}

		override fun hashCode(): Int {
			var result = serverPosition
			result = 31 * result + serverTime.hashCode()
			result = 31 * result + localPosition
			result = 31 * result + localTime.hashCode()
			return result
		}

		override fun toString(): String {
			return "PositionData(serverPosition=$serverPosition, serverTime=$serverTime, localPosition=$localPosition, localTime=$localTime)"
		}

	}

	private val gson = Gson()

	/**
	 * Example: server 5000 unchanged since time 100 and local 9000 saved at time 200 returns 9000;
	 * a new server value of 6000 takes the current time and wins.
	 */
	fun getSeekPositionMs(contentId: String, position: Int): Int {
		val positionCacheKey: TvPreference<String> = StringPreference("seek_position$contentId")
		return runCatching {
			gson.fromJson(positionCacheKey.getValue(), PositionData::class.java).also {
				if (it.serverPosition != position) {
					it.serverPosition = position
					it.serverTime = getCurrentTimeMillis()
				}
			}
		}.getOrElse {
			PositionData(position, getCurrentTimeMillis(), 0, 0)
		}.let {
			runCatching {
				positionCacheKey.setValue(gson.toJson(it))
				// A failed write returns 0.
				if (it.localTime > it.serverTime) it.localPosition else it.serverPosition
			}.getOrElse { 0 }
		}
	}

	fun setDuration(contentId: String, duration: Int) {
		if (duration <= 0) {
			//there is no position when stream has no duration
			StringPreference("seek_position$contentId").resetDefault()
		}
	}

	fun savePosition(contentId: String, position: Int, duration: Int) {
		runCatching {
			val positionCacheKey: TvPreference<String> = StringPreference("seek_position$contentId")
			// Nothing is saved before a record exists, or for durations of 20000 or less.
			if (positionCacheKey.getValue().isNotEmpty() && duration > 20000) {
				val positionData = gson.fromJson(positionCacheKey.getValue(), PositionData::class.java)
				// Positions within 20000 of the end are pulled back; for example, duration 100000
				// with position 90000 saves 80000.
				positionData.localPosition = if (duration - position < 20000) duration - 20000 else position
				positionData.localTime = getCurrentTimeMillis()
				positionCacheKey.setValue(gson.toJson(positionData))
			}
		}
	}
}
