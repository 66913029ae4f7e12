/*
 * Drives a web-based social sign-in. On creation it clears stored web cookies and publishes a
 * start URL built from the server address, resource strings and the social type. Callers pass
 * navigated URLs to handleRedirect. It recognises the finish page by its authority and then either
 * exchanges the returned code for a sign-in on the IO dispatcher or reports the page's own
 * message. Results leave through the eventAuthorized and eventError flows, which start as null,
 * and getFormattedError turns failures into user-facing text.
 */
package com.talnemex.smartphone.screens.auth.social

import android.content.res.Resources
import android.webkit.CookieManager
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.smartphone.R
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import com.talnemex.common.R as CommonR

class SocialSignInViewModel(
    internal val socialType: SocialType,
    private val scope: Scope
) : ViewModel() {

    /**
     * Both dependencies are resolved from the Toothpick scope at construction, so that scope must
     * already provide Resources and AuthRepository.
     */
    private val resources = scope.getInstance<Resources>()
    private val authRepository = scope.getInstance<AuthRepository>()
    /**
     * Null means no event has happened yet. In this class, only handleRedirect and the coroutine
     * it launches write these two flows.
     */
    val eventAuthorized = stateFlow<Unit?>(null)
    val eventError = stateFlow<String?>(null)

    /**
     * The start URL is set once in init and never changed afterwards.
     */
    val uri = stateFlow<String?>(null)

    init {
        // Cookie removal runs asynchronously. The callback only logs the result, and the URL below
        // is published without waiting for it.
        CookieManager.getInstance().removeAllCookies { result ->
            Log.d { "removeAllCookies result: $result." }
        }
        // The pieces are appended in order: the server base, the oauth path, the social type
        // value, and then the client id, client version and origin query parameters.
        // appendEncodedPath does not re-encode, so both path pieces must already be URL-safe.
        uri.value = ServerUrl.getInstance().value.toUri()
            .buildUpon()
            .appendEncodedPath(resources.getString(R.string.oauth_path))
            .appendEncodedPath(socialType.value)
            .appendQueryParameter("rosing_client_id", resources.getString(R.string.client_id))
            .appendQueryParameter("client_version", resources.getString(R.string.app_core_version))
            .appendQueryParameter("origin", ORIGIN)
            .build()
            .toString()
    }

    // Returns true when the url points to the social sign in finish page.
    fun handleRedirect(url: String): Boolean {
        val uri = url.toUri()
        // Missing parameters become empty strings, so a successful redirect with no code passes an
        // empty code to signInBySocial.
        val message = uri.getQueryParameter("social_auth_message") ?: ""
        val code = uri.getQueryParameter("social_auth_code") ?: ""
        // The values "false" and "0" read as false, any other value reads as true, and a missing
        // parameter falls back to false.
        val success = uri.getBooleanQueryParameter("social_auth_success", false)
        Log.d { "success = $success, message = $message, code present = ${code.isNotEmpty()}" }
        // The returned flag reports whether the URL's authority matches the finish page. Any other
        // URL only gets logged and returns false.
        return (uri.authority == ORIGIN_AUTHORITY).also { shouldLoad ->
            if (shouldLoad) {
                if (success) {
                    // Because the work runs in viewModelScope, the request is cancelled if the
                    // view model is cleared.
                    viewModelScope.launch {
                        val token = withContext(Dispatchers.IO) {
                            // runCatching wraps whatever the repository throws in a Result, and
                            // that Result is handled back on the launching dispatcher.
                            runCatching { authRepository.signInBySocial(code, socialType) }
                        }
                        token
                            .onSuccess {
                                eventAuthorized.value = Unit
                            }
                            .onFailure { error ->
                                eventError.value = getFormattedError(error)
                            }
                    }
                } else if (!message.isNullOrBlank()) {
                    // A failed redirect with a blank or missing message emits no event at all.
                    Log.w(null) { "$message occurred while sign in with $socialType" }
                    eventError.value = message
                }
            }
        }
    }

    /**
     * Branches are tried in order and the first match wins. For example, an ApiError with status
     * 401 and error "invalid_password" yields the invalid-password text, because that branch comes
     * before the 401 check.
     */
    private fun getFormattedError(error: Throwable): String {
        // The text comes from application-wide resources, not from the Resources instance injected
        // through the scope.
        val appResources = ApplicationBase.getInstance().resources
        return when (error) {
            is ApiError -> {
                val messageRes = when {
                    error.hasStatus(429) -> CommonR.string.too_many_tries
                    error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") ->
                        CommonR.string.invalid_confirmation_code
                    error.hasError("invalid_credentials") || error.hasError("invalid_username") ->
                        CommonR.string.invalid_username_or_password_error
                    error.hasError("username_already_in_use") -> CommonR.string.phone_or_email_already_registered
                    error.hasError("invalid_password") -> CommonR.string.invalid_password_error
                    error.hasError("not_confirmed") -> CommonR.string.user_not_confirmed
                    error.hasError("invalid_api_parameter") || error.hasError("invalid_param") ->
                        CommonR.string.invalid_api_parameter_message
                    error.hasError("service_unavailable_in_country") ||
                        error.hasError("restricted_by_geo") ||
                        error.hasError("restricted_by_ip") -> CommonR.string.unavailable_in_your_country
                    error.hasStatus(401) ||
                        error.hasError("invalid_access_token") ||
                        error.hasError("user_authentication_required") -> CommonR.string.authorization_required
                    error.hasError("invalid_device_token") || error.hasError("device_authentication_required") ->
                        CommonR.string.unknown_device
                    error.hasError("maximum_number_of_profiles_reached") -> CommonR.string.error_maximum_profiles_number
                    error.hasError("too_many_devices") -> CommonR.string.devices_limit_reached
                    error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") ->
                        CommonR.string.cannot_delete_self_profile
                    error.hasError("pin_already_set") -> CommonR.string.pin_already_set
                    // Status 404 is checked last, so any recognised error code takes priority over
                    // it.
                    error.hasStatus(404) -> CommonR.string.not_found
                    else -> null
                }
                if (messageRes == null) {
                    // Example: status 500 with errors ["x"] gives the unknown-server-error text
                    // plus " (http 500, x)". With null or empty errors the suffix is just " (http
                    // 500)".
                    val firstError = error.errors?.firstOrNull()?.let { ", $it" } ?: ""
                    appResources.getString(CommonR.string.unknown_server_error) +
                        " (http ${error.status}" + firstError + ")"
                } else {
                    appResources.getString(messageRes)
                }
            }
            is OfflineError -> appResources.getString(CommonR.string.no_internet_connection)
            else -> appResources.getString(CommonR.string.unknown_server_error)
        }
    }

    companion object {
        private const val ORIGIN = "https://social.finish.page"
        /**
         * Only the authority is compared, so any scheme or path on that host counts as the finish
         * page.
         */
        private val ORIGIN_AUTHORITY = ORIGIN.toUri().authority
    }
}
