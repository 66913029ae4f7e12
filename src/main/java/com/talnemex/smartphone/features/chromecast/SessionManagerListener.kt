/*
 * Reduces the Cast session lifecycle to two callbacks. While a session is starting, started,
 * resuming or resumed, updateSession receives it. Once a start or resume fails, or the session
 * ends, updateSession receives null. Ending calls stop rather than clearing the session.
 */
package com.talnemex.smartphone.features.chromecast

import com.google.android.gms.cast.framework.CastSession

class SessionManagerListener(
    private val updateSession: (CastSession?) -> Unit,
    private val stop: () -> Unit
) : com.google.android.gms.cast.framework.SessionManagerListener<CastSession> {

    override fun onSessionStarting(session: CastSession) {
        updateSession(session)
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        updateSession(session)
    }

    /**
     * Runs before onSessionEnded, so stop can still reach the live session; the reference is
     * cleared later.
     */
    override fun onSessionEnding(session: CastSession) {
        stop()
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        updateSession(session)
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        updateSession(session)
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        updateSession(null)
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        updateSession(null)
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        updateSession(null)
    }

    /**
     * Suspension keeps the current session reference; a later resume or end callback replaces it.
     */
    override fun onSessionSuspended(session: CastSession, reason: Int) {
        // do nothing
    }
}
