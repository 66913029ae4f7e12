package com.norvolin.tv.push.v2.interfaces

import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.LogTv

/**
 * Keeps the push token that the push service gave last; the device registration sends it to the
 * backend.
 */
object PushTokenManager {
    private val tokenPreference = StringPreference("pref_push_token", "")
    private var tokenProvider: PushTokenProvider? = null

    val lastRegisteredToken: String?
        get() = tokenPreference.value.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun setTokenProvider(provider: PushTokenProvider) {
        tokenProvider = provider
    }

    /** Asks the provider for the token and keeps it when it changed. */
    @JvmStatic
    fun refreshTokenIfNeeded() {
        tokenProvider?.getToken()?.subscribe(
            { token -> if (token != tokenPreference.value) tokenPreference.value = token },
            { error -> LogTv.e(this, error) }
        )
    }
}
