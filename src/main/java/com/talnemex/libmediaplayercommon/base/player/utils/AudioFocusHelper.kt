package com.talnemex.libmediaplayercommon.base.player.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

/**
 * This class implements Audio Focus policy:
 *
 * 1. If audio focus was lost temporarily to another app which requires ducking volume,
 * that's not required to pause the playback, so VolumeHelper will be used to change the
 * volume level
 *
 * 2. If the audio focus was lost temporarily to another app which cannot require ducking
 * volume, the playback will be automatically resumed once audio focus is gained
 *
 * 3. If the audio focus was lost permanently to another app, the playback will be
 * paused or stopped, depending on shouldBePausedOnFocusLoss.
 */
class AudioFocusHelper(
		private val volumeHelper: VolumeHelper,
		private val shouldBePausedOnFocusLoss: () -> Boolean,
		private val resume: () -> Unit,
		private val pause: () -> Unit,
		private val stop: () -> Unit
) :
	AudioManager.OnAudioFocusChangeListener {

	private val audioManager: AudioManager = ApplicationBase.getInstance().applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

	private var playOnAudioFocus = false

	private var isPlaying = false

	private var lastFocusRequest: AudioFocusRequest? = null

	private var volumeBeforeFocusLoss: Float = 0f

	private var isVolumeLowered = false

	/**
	 * Usually called because playback was started or stopped
	 */
	fun setPlaying(isPlaying: Boolean) {
		if (this.isPlaying != isPlaying) {
			Log.d(this, "set isPlaying $isPlaying")
			if (isPlaying) requestAudioFocus()
			else abandonAudioFocus()
		}
		// Set after the focus call, so repeating the same value does not request or abandon focus
		// again.
		this.isPlaying = isPlaying
	}

	fun unregisterAudioFocusListener() {
		abandonAudioFocus()
	}

	private fun requestAudioFocus(): Boolean {
		// Delayed gain is accepted, so focus may be granted later through AUDIOFOCUS_GAIN rather
		// than now. The request is kept because abandoning needs that same object.
		val result: Int? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Request audio focus for playback
			AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setOnAudioFocusChangeListener(this)
					.setAcceptsDelayedFocusGain(true)
					.setWillPauseWhenDucked(true)
					.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
					.build()
					.also { lastFocusRequest = it }
					?.let { audioManager.requestAudioFocus(it) }
		} else {
			@Suppress("DEPRECATION")
// Request audio focus for playback
			audioManager.requestAudioFocus(
					this,
					// Use the music stream.
					AudioManager.STREAM_MUSIC,
					// Request permanent focus.
					AudioManager.AUDIOFOCUS_GAIN
			)
		}

		// A delayed grant counts as false here.
		val success = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
		Log.d(this, "requestAudioFocus() success=$success")
		return success
	}

	private fun abandonAudioFocus() {
		Log.d(this, "abandonAudioFocus() playOnAudioFocus = $playOnAudioFocus")
		// Focus is kept while playOnAudioFocus is set, so the gain after a transient loss still
		// reaches this listener.
		if (!playOnAudioFocus) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				lastFocusRequest?.let {
					if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocusRequest(it)) {
						// The request is kept when abandoning fails, so a later call can retry
						// with it.
						lastFocusRequest = null
					}
				}
			} else {
				@Suppress("DEPRECATION")
				audioManager.abandonAudioFocus(this)
			}
		}
	}

	override fun onAudioFocusChange(focusChange: Int) {
		Log.d(this, "onAudioFocusChange $focusChange")
		when (focusChange) {
			AudioManager.AUDIOFOCUS_GAIN -> {
				// Resumes only playback this helper paused for a transient loss, and restores the
				// volume saved by a mute or duck.
				if (playOnAudioFocus && !isPlaying) {
					Log.d(this, "AUDIOFOCUS_GAIN, resume")
					resume()
				}
				if (isVolumeLowered) {
					Log.d(this, "AUDIOFOCUS_GAIN, set last volume")
					volumeHelper.volume = volumeBeforeFocusLoss
				}
				// Cleared on every gain, so a pending resume happens at most once.
				playOnAudioFocus = false
				isVolumeLowered = false
			}
			AudioManager.AUDIOFOCUS_LOSS -> {
				if (isPlaying) {
					Log.d(this, "AUDIOFOCUS_LOSS, isPlaying=$isPlaying")
					abandonAudioFocus()
					playOnAudioFocus = false

					if(shouldBePausedOnFocusLoss()) {
						Log.d(this, "AUDIOFOCUS_LOSS, pause")
						pause()
					} else {
						Log.d(this, "AUDIOFOCUS_LOSS, stop")
						stop()
					}
				}
			}
			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
				if (isPlaying) {
					// Pausing sets playOnAudioFocus so the next gain resumes. Otherwise the volume
					// is saved and muted while playback continues.
					if(shouldBePausedOnFocusLoss()) {
						Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT, pause")
						playOnAudioFocus = true
						pause()
					} else {
						Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT, mute")
						if (!isVolumeLowered) volumeBeforeFocusLoss = volumeHelper.volume
						isVolumeLowered = true
						volumeHelper.volume = 0f
					}
				}
			}
			// Ducks to 0.2 only while playing, keeping a volume already saved by a mute or duck.
			// The saved volume is restored on the next gain.
			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
				if (isPlaying) {
					Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, duck volume")
					if (!isVolumeLowered) volumeBeforeFocusLoss = volumeHelper.volume
					isVolumeLowered = true
					volumeHelper.volume = 0.2f
				}
			}
		}
	}

	companion object
}
