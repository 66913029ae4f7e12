/*
 * Puts device and access token headers on each request and, as OkHttp's authenticator, decides
 * whether a failed response is retried. authenticate parses the error body, clears a rejected
 * device token, refreshes a rejected access token under a lock at most once a minute, and rebuilds
 * the request with the tokens current at that point. Returning null hands the failed response back
 * to the caller. A refresh rejected with 401 drops the stored token and raises showSignInFlow for
 * observers.
 */
package com.talnemex.common.api.auth.interceptors

import android.text.TextUtils
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.ApiAuth
import com.talnemex.common.api.auth.device.DeviceInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.json.GSON
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

object TokenAuthenticator : Authenticator, Interceptor {

    private const val REFRESH_ACCESS_TOKEN_TIMEOUT_MS = 60 * 1000L
    /**
     * Starts at 0, so the first refresh always passes the one-minute window check; only a
     * successful refresh updates it.
     */
    private var lastTokenRefreshTime = 0L
    private const val DEVICE_TOKEN_HEADER = "Device-Token"
    private const val DEVICE_ID_HEADER = "Device-Id"
    private const val ACCESS_TOKEN_HEADER = "Access-Token"
    /**
     * Set to true when the refresh call is rejected with 401; nothing in this object sets it back
     * to false.
     */
    val showSignInFlow = MutableStateFlow(false)

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(createAuthorizedRequest(chain.request()))
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        try {
            // peekBody reads a copy, so the body stays readable for whoever finally receives the
            // response.
            val serverResponse = GSON.fromJson(
                response.peekBody(Long.MAX_VALUE).charStream(),
                BaseServerResponse::class.java
            )
            // A null parse result, as for an empty body, ends retrying; the header read here is
            // the access token the failed request actually sent.
            if (handleAuthorizationErrors(
                    serverResponse ?: return null,
                    response.request.header(ACCESS_TOKEN_HEADER)
                )
            ) {
                return createAuthorizedRequest(response.request)
            }
            return null
        } catch (e: Throwable) {
            LogTv.w(this, e)
        }
        return null
    }

    /**
     * header replaces any existing value, so a retried request carries only the current tokens;
     * the device and access token headers are left off when no such token exists.
     */
    private fun createAuthorizedRequest(request: Request): Request =
        request.newBuilder().apply {
            DeviceInfo.deviceToken?.let { this.header(DEVICE_TOKEN_HEADER, it) }

            UserInfo.tokenString?.let {
                this.header(ACCESS_TOKEN_HEADER, it)
            }
            this.header(DEVICE_ID_HEADER, DeviceInfo.id)
        }.build()

    private fun handleAuthorizationErrors(response: BaseServerResponse, tokenUsed: String?): Boolean {
        var needRetry = false
        if (response.hasError("device_authentication_required")
            || response.hasError("invalid_device_token")
        ) {
            DeviceInfo.clearToken()
            // A retry is useful only if DeviceInfo still reports a token after clearToken.
            needRetry = DeviceInfo.deviceToken != null
        }

        if (response.hasError("invalid_access_token")) {
            refreshAccessTokenSync(tokenUsed)

            if (!needRetry) {
                // Token was just updated
                needRetry = UserInfo.tokenString != null && UserInfo.tokenString != tokenUsed
            }
        }

        return needRetry
    }

    private fun refreshAccessTokenSync(tokenUsed: String?) {
        val currentToken = UserInfo.tokenString
        // Skips the refresh when the request carried an older token that has since been replaced;
        // the check after the call then retries with the newer token.
        if (currentToken != null && (TextUtils.isEmpty(tokenUsed) || TextUtils.equals(tokenUsed, currentToken))) {
            refreshAccessTokenSyncInternal()
        }
    }

    @Synchronized
    private fun refreshAccessTokenSyncInternal() {
        val currentTime = System.currentTimeMillis()
        // Example: after a refresh finished at t=0 s, a second 401 at t=30 s skips refreshing,
        // while one at t=61 s refreshes again. A failed refresh leaves the time unchanged, so the
        // next attempt is not held back.
        if (currentTime - lastTokenRefreshTime > REFRESH_ACCESS_TOKEN_TIMEOUT_MS) {
            val token = UserInfo.tokenInstance
            try {
                // A missing refresh token is sent as an empty string. The answer replaces only the
                // token it was for: a sign-in or sign-out made meanwhile stands.
                val refreshed = ApiAuth().refreshAccessToken(token?.refreshToken ?: "").accessToken
                if (UserInfo.tokenInstance == token) UserInfo.tokenInstance = refreshed
                lastTokenRefreshTime = System.currentTimeMillis()
            } catch (e: Throwable) {
                // A 401 on the refresh call itself, direct or as the cause, drops the token it was
                // for and raises showSignInFlow.
                fun Throwable?.isAuthError() = this is ApiError && hasStatus(401)
                LogTv.w(this, "refreshAccessTokenSyncInternal $e")
                if ((e.isAuthError() || e.cause.isAuthError()) && UserInfo.tokenInstance == token) {
                    UserInfo.tokenInstance = null
                    showSignInFlow.value = true
                }
            }

        }
    }
}
