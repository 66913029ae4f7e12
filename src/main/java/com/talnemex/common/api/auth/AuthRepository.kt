/*
 * Wraps the remote auth API: password, provider, social and token sign-in, sign-up and its
 * confirmation, password reset, device registration, token refresh and profile switching. Each
 * public call first logs its arguments with passwords, codes, tokens and the client secret masked,
 * then delegates to ApiSet.auth. The four sign-in methods share one path: the request runs inside
 * runCatching, handleAnalyticsLogin reports success or failure, and handleSuccessSignIn stores the
 * token in the shared UserInfo.tokenInstance or rethrows the captured error. The methods that
 * return a value read it from the response data and throw a RuntimeException when that value is
 * missing.
 */
package com.talnemex.common.api.auth

import android.content.res.Resources
import com.talnemex.advertisement.google.AdvertisingIdClient
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AuthType
import com.talnemex.analytics.eventAccountConfirmed
import com.talnemex.analytics.eventLoginConfirmed
import com.talnemex.analytics.eventRegistrationConfirmed
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.items.AccessToken
import com.talnemex.common.api.auth.items.DeviceToken
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.features.analytics.toAuthType
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import toothpick.InjectConstructor

/**
 * Toothpick builds this class and supplies the Resources that the client credentials are read
 * from.
 */
@InjectConstructor
class AuthRepository(private val resources: Resources) {
    /**
     * Read from string resources on first use and then reused by every token request; the log
     * lines print this id but mask the secret.
     */
    private val clientId by lazy { resources.getString(R.string.client_id) }
    private val clientSecret by lazy { resources.getString(R.string.client_secret) }

    suspend fun signInByPassword(
        login: String,
        password: String,
        userLoginType: UserAvailabilityItem.Type? = null
    ): AccessToken {
        // The guard skips building the log string when no logger is active; every public method
        // repeats this pattern.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "signInByPassword() | login=$login, password=***, loginType=${userLoginType}clientId=$clientId, clientSecret=***."
            )
        }
        // The auth type is worked out before the request, so the analytics event can carry it
        // whether the call succeeds or fails.
        val authType = RepoSet.config.authConfig.loginFieldType.toAuthType(userLoginType, login)
        // The failure is captured here so the login event below is sent first; getOrThrow then
        // rethrows the same exception.
        val response = runCatching { ApiSet.auth.signInByPassword(clientId, clientSecret, login, password) }
        handleAnalyticsLogin(response, authType)
        return handleSuccessSignIn(response.getOrThrow())
    }

    suspend fun checkResetPasswordCode(login: String, code: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "checkResetPasswordCode() | login=$login, code=***.")
        }
        // A missing data object or a missing flag throws invalidResponse; an explicit false is
        // returned as false.
        return ApiSet.auth.checkResetPasswordCode(emptyMap(), login, code).data?.valid ?: throw invalidResponse()
    }

    suspend fun checkResetPasswordStatus(login: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "checkResetPasswordStatus() | login=$login.")
        }
        return ApiSet.auth.checkResetPasswordStatus(emptyMap(), login).data?.allowed ?: throw invalidResponse()
    }

    suspend fun checkSignUpConfirmStatus(login: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "checkSignUpConfirmStatus() | login=$login.")
        }
        return ApiSet.auth.checkSignUpConfirmStatus(emptyMap(), login).data?.confirmed ?: throw invalidResponse()
    }

    suspend fun checkUserAvailability(login: String): UserAvailabilityItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "checkUserAvailability() | login=$login.")
        }
        // The login is sent under the "username" key, and the DTO is mapped to
        // UserAvailabilityItem only when data is present.
        val availability = ApiSet.auth.checkUserAvailability(mapOf("username" to login)).data
        return availability?.let { UserAvailabilityItem.fromDto(it) } ?: throw invalidResponse()
    }

    suspend fun confirmSignUp(login: String, code: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "confirmSignUp() | login=$login, code=***.")
        }
        ApiSet.auth.confirmSignUp(emptyMap(), login, code)
        // Both confirmation events are recorded only if the request above returned without
        // throwing.
        Analytics.sendEvent(eventAccountConfirmed())
        AnalyticsManager.trackAuthSuccessfulAccountConfirmation()
    }

    suspend fun refreshAccessToken(refreshToken: String): AccessToken {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "refreshAccessToken() | refreshToken=***, clientId=$clientId, clientSecret=***.")
        }
        // The token is stored before the null check, so a response without a token also sets
        // UserInfo.tokenInstance to null before invalidToken is thrown.
        return ApiSet.auth.refreshAccessToken(clientId, clientSecret, refreshToken)
            .also { handleAccessToken(it, isAuthorizing = false) }
            .accessToken ?: throw invalidToken()
    }

    suspend fun registerDevice(): DeviceToken {
        // When no advertising info is returned, the device is registered with a null ifa.
        val device = Device(ifa = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.getInstance())?.advertisingId)
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "registerDevice() | device=$device.")
        }
        return ApiSet.auth.registerDevice(device).data ?: throw invalidResponse()
    }

    suspend fun resendResetPasswordCode(login: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "resendResetPasswordCode() | login=$login.")
        }
        val response = runCatching { ApiSet.auth.resendResetPasswordCode(emptyMap(), login) }
        // A 429 status means the code was not resent; any other error is rethrown
        return response.exceptionOrNull()?.let {
            // For example, a 429 returns false, a successful call gives no exception and falls
            // through to true, and a 500 ApiError or a network error is rethrown.
            if (it is ApiError && it.hasStatus(429)) false else throw it
        } ?: true
    }

    suspend fun resendSignUpConfirmCode(login: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "resendSignUpConfirmCode() | login=$login.")
        }
        val response = runCatching { ApiSet.auth.resendSignUpConfirmCode(emptyMap(), login) }
        // Same mapping as resendResetPasswordCode: 429 gives false, success gives true, and
        // anything else propagates.
        return response.exceptionOrNull()?.let {
            if (it is ApiError && it.hasStatus(429)) false else throw it
        } ?: true
    }

    suspend fun resetPassword(login: String, password: String, code: String?) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "resetPassword() | login=$login, password=***, code=***.")
        }
        // A null, empty or whitespace-only code such as "  " selects the overload that sends no
        // code.
        if (code.isNullOrBlank()) {
            ApiSet.auth.resetPassword(emptyMap(), login, password)
        } else {
            ApiSet.auth.resetPassword(emptyMap(), login, password, code)
        }
    }

    suspend fun sendPassword(login: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "sendPassword() | login=$login.")
        }
        ApiSet.auth.sendPassword(emptyMap(), login)
    }

    suspend fun signInByProvider(url: String): AccessToken {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "signInByProvider() | url=$url, clientId=$clientId, clientSecret=***.")
        }
        val response = runCatching {
            // The provider URL goes out together with the client credentials and two fixed
            // strings.
            ApiSet.auth.signInByProvider(url, clientId, clientSecret, "assertion", "external_uid")
        }
        // Provider sign-in is always reported as OPERATOR, whatever the URL.
        handleAnalyticsLogin(response, AuthType.OPERATOR)
        return handleSuccessSignIn(response.getOrThrow())
    }

    suspend fun signInBySocial(code: String, socialType: SocialType?): AccessToken {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "signInBySocial() | code=***, socialType=$socialType, clientId=$clientId, clientSecret=***.")
        }
        // A null social type is reported as the generic SOCIAL auth type.
        val authType = socialType?.toAuthType() ?: AuthType.SOCIAL
        val response = runCatching { ApiSet.auth.signInBySocial(clientId, clientSecret, code) }
        handleAnalyticsLogin(response, authType)
        return handleSuccessSignIn(response.getOrThrow())
    }

    suspend fun signInByToken(login: String, token: String): AccessToken {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "signInByToken() | login=$login, token=***, clientId=$clientId, clientSecret=***.")
        }
        val response = runCatching { ApiSet.auth.signInByToken(clientId, clientSecret, token, login) }
        // Token sign-in is always reported as MSISDN.
        handleAnalyticsLogin(response, AuthType.MSISDN)
        return handleSuccessSignIn(response.getOrThrow())
    }

    suspend fun signUp(login: String, password: String, agreeToNotifications: Boolean, userLoginType: UserAvailabilityItem.Type? = null) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "signUp() | login=$login, password=***,agreeToNotifications=$agreeToNotifications, loginType=$userLoginType."
            )
        }
        // The registration event is sent before the request, so it is recorded even when signUp
        // fails; account creation is tracked only after the request succeeds.
        Analytics.sendEvent(eventRegistrationConfirmed(RepoSet.config.authConfig.registrationFieldType.toAuthType(userLoginType, login)))
        ApiSet.auth.signUp(emptyMap(), login, password, agreeToNotifications)
        AnalyticsManager.trackAuthAccountCreation()
    }

    suspend fun switchUser(item: ProfileItem): AccessToken? =
        if (item.isCurrent) {
            UserInfo.tokenInstance
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "switchUser() | profileId=${item.id}, token=***, clientId=$clientId, clientSecret=***.")
            }
            // The current token string authorizes the switch; the new token replaces the stored
            // one and the login is tracked with the profile's trackingId. A null accessToken is
            // returned as null rather than thrown.
            ApiSet.auth.switchUser(emptyMap(), item.id, clientId, clientSecret, UserInfo.tokenString)
                .also { handleAccessToken(it) }
                .also { AnalyticsManager.trackAuthSuccessfulLogin(item.trackingId) }
                .accessToken
        }

    private fun handleAnalyticsLogin(response: Result<AccessTokenResponse>, authType: AuthType) {
        // The success flag is true only when the request succeeded and carried a token; a failed
        // Result yields null from getOrNull and so false.
        Analytics.sendEvent(eventLoginConfirmed(authType, response.getOrNull()?.accessToken != null))
    }

    private fun handleAccessToken(response: AccessTokenResponse, isAuthorizing: Boolean = true) {
        // This overwrites the token shared through UserInfo, which switchUser returns for the
        // current profile and whose string it sends.
        UserInfo.tokenInstance = response.accessToken
    }

    private fun handleSuccessSignIn(response: AccessTokenResponse): AccessToken {
        handleAccessToken(response)
        // The token is stored even when null, and only then does the missing token raise
        // invalidToken.
        return response.accessToken ?: throw invalidToken()
    }

    /**
     * Each call builds a new exception, so the stack trace points at the method that threw it.
     */
    private fun invalidToken() = RuntimeException("Invalid response without token.")
    private fun invalidResponse() = RuntimeException("Invalid unexpected response data.")
}
