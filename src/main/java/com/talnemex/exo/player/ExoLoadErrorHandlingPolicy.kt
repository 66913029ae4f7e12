/*
 * Keeps ExoPlayer's default retry delay for each failed load unchanged. It also logs a warning
 * with that delay, the error count and the exception, then returns the delay as is.
 */
package com.talnemex.exo.player

import android.util.Log
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

internal class ExoLoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy() {

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val delay = super.getRetryDelayMsFor(loadErrorInfo)
        Log.w("", "[np] getRetryDelayMsFor (count: ${loadErrorInfo.errorCount}, delay: $delay) ${loadErrorInfo.exception}")
        return delay
    }
}
