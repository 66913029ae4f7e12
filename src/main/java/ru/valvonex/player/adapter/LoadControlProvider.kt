/*
 * Builds ExoPlayer LoadControl instances for online and offline playback. For online playback, the
 * device model string is matched against the private Device enum. A match uses that entry's fixed
 * buffer durations; otherwise the caller's settings choose between a MemoryDependsLoadControl and
 * a DefaultLoadControl. Offline playback gets a DefaultLoadControl with short fixed buffers. Every
 * path builds a fresh instance on each call, with a DefaultAllocator using 65536-byte allocations.
 */
package ru.valvonex.player.adapter

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator

import ru.valvonex.logging.L
import ru.valvonex.utils.DeviceUtils

object LoadControlProvider {

    @JvmStatic
    fun getDeviceOnlineLoadControl(loadControlSettings: LoadControlSettings): LoadControl {
        // currentDevice is a computed getter, so the device lookup runs again on every call.
        val device = currentDevice
        var deviceOnlineLoadControl: LoadControl? = null
        if (device != null) {
            deviceOnlineLoadControl = device.getDeviceOnlineLoadControl()
        }
        // Falls back to the caller's settings only when no device entry matched.
        return deviceOnlineLoadControl ?: getDefaultOnlineLoadControl(loadControlSettings)
    }

    private fun getDefaultOnlineLoadControl(settings: LoadControlSettings): LoadControl {
        // The memory-dependent path takes only the two playback-start thresholds. The min, max and
        // back-buffer settings are not used there.
        return if (settings.useMemoryDependsLoadControl) {
            L.l5("use memoryDependsLoadControl")
            getMemoryDependsLoadControl(
                    settings.bufferForPlaybackMs,
                    settings.bufferForPlaybackAfterRebufferMs
            )
        } else {
            L.l5("use defaultExoPlayerLoadControl")
            getDefaultExoPlayerLoadControl(
                    settings.minBufferMs,
                    settings.maxBufferMs,
                    settings.bufferForPlaybackMs,
                    settings.bufferForPlaybackAfterRebufferMs,
                    settings.backBufferDurationMs
            )
        }
    }

    @JvmStatic
    val offlineLoadControl: LoadControl
        get() = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(false, 65536))
                .setBufferDurationsMs(
                        1000,
                        3000,
                        1000,
                        1000
                )
                .build()

    private val currentDevice: Device?
        get() {
            // Matches the constant's name as a case-sensitive substring of the model string. The
            // first match in declaration order wins.
            return Device.values().firstOrNull { DeviceUtils.getDeviceModel().contains(it.name) }
        }

    private fun getDefaultExoPlayerLoadControl(
            minBufferMs: Int,
            maxBufferMs: Int,
            bufferForPlaybackMs: Int,
            bufferForPlaybackAfterRebufferMs: Int,
            backBufferDurationMs: Int
    ): LoadControl {
        return DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 65536))
                .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                .setBackBuffer(backBufferDurationMs, backBufferDurationMs > 0)
                .build()
    }

    private fun getMemoryDependsLoadControl(bufferForPlaybackMs: Int, bufferForPlaybackAfterRebufferMs: Int): LoadControl {
        return MemoryDependsLoadControl(DefaultAllocator(true, 65536),
                bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
    }

    /**
     * Caller-supplied buffer configuration, with every duration in milliseconds.
     */
    data class LoadControlSettings(
            val useMemoryDependsLoadControl: Boolean,
            val minBufferMs: Int,
            val maxBufferMs: Int,
            val bufferForPlaybackMs: Int,
            val bufferForPlaybackAfterRebufferMs: Int,
            val backBufferDurationMs: Int
    )

    private enum class Device(
            private val minBufferMs: Int,
            private val maxBufferMs: Int,
            private val bufferForPlaybackMs: Int,
            private val bufferForPlaybackAfterRebufferMs: Int,
            private val backBufferDurationMs: Int

    ) {
        /**
         * A matching model gets a 30 s minimum, a 40 s maximum, 10 s before starting, 8 s after a
         * rebuffer, and no back buffer.
         */
        CINEMOOD(30000, 40000, 10000, 8000, 0);

        /**
         * Reuses the enclosing object's private builder, which the nested enum is allowed to call.
         */
        fun getDeviceOnlineLoadControl(): LoadControl {
            return getDefaultExoPlayerLoadControl(minBufferMs, maxBufferMs,
                    bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, backBufferDurationMs)
        }
    }
}
