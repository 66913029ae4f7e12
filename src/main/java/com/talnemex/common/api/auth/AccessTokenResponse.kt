/*
 * Holds the raw token-endpoint reply and exposes it as an AccessToken only when an access token
 * string is present.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.api.auth.items.AccessToken

class AccessTokenResponse(
    private val access_token: String?,
    private val refresh_token: String,
    private val expires_in: Int = 0,
    private val token_type: String,
    private val created_at: Long = 0
) {
    /**
     * A new AccessToken is built on every read; a null or empty access_token yields null.
     */
    val accessToken: AccessToken?
        get() = if (access_token.isNullOrEmpty()) null else AccessToken(
            access_token,
            refresh_token,
            expires_in,
            token_type,
            created_at
        )
}
