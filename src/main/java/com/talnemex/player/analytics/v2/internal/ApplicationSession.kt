/*
 * Holds one random UUID string, created on first access to the object and kept for the rest of the
 * process.
 */
package com.talnemex.player.analytics.v2.internal

import java.util.UUID

object ApplicationSession {
    val sessionId: String = UUID.randomUUID().toString()
}
