/*
 * Routes ExoPlayer's EventLogger output into LogTv with an "[np]" prefix, and writes nothing
 * unless LogTv has active loggers.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.util.EventLogger
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

internal class ExoEventLogger : EventLogger(null) {
    override fun logd(msg: String) {
        if(LogTv.hasActiveLoggers()){
            LogTv.d(Log.createTag(), "[np] $msg")
        }
    }

    override fun loge(msg: String) {
        if(LogTv.hasActiveLoggers()){
            // Errors go out at info level and are marked only by the "[error]" prefix.
            LogTv.i(Log.createTag(), "[np][error] $msg")
        }
    }
}
