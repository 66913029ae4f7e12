/*
 * A Cast framework session for the set-top-box route that does no device work: start, resume and
 * end report their outcome to the framework at once.
 */
package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import android.os.Bundle
import com.google.android.gms.cast.framework.Session
import com.talnemex.common.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.utils.LogTv

class StbSession(applicationContext: Context, category: String, sessionId: String?) : Session(applicationContext, category, sessionId) {
    private val name = TvApplication.instance.getString(R.string.stb)

    companion object {
        private const val SESSION_ID = "stb_session.id"
    }

    override fun start(routeInfoExtra: Bundle?) {
        // Every session reports this same fixed id, whatever sessionId it was constructed with.
        notifySessionStarted(SESSION_ID)
    }

    override fun resume(routeInfoExtra: Bundle?) {
        notifySessionResumed(false)
    }

    override fun end(stopCasting: Boolean) {
        LogTv.i(this, "StbSession, end", stopCasting)
        // End always reports code 0, whatever stopCasting is.
        notifySessionEnded(0)
    }
}
