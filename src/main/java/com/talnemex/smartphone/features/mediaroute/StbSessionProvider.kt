/*
 * Supplies set-top-box sessions to the Cast framework under a fixed category, creating an
 * StbSession on request and marking sessions recoverable.
 */
package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionProvider

class StbSessionProvider(context: Context) : SessionProvider(context, CATEGORY) {
    companion object {
        private const val CATEGORY = "stb_category"
    }

    override fun createSession(sessionId: String?): Session = StbSession(context, category, sessionId)

    override fun isSessionRecoverable() = true
}
