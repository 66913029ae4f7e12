/*
 * Models the states a data-driven page can be in: content, empty, error, loading, obsolete
 * version, offline or unauthorized. Only Content and Empty carry a value through content, and
 * every other state leaves it null. Error builds its display text from the throwable on first
 * read, using application resources. onObsoleteVersion hands back the same state, and only for
 * ObsoletedVersion does it first ask the helper to show the obsolete-client message.
 */
package com.talnemex.common.ui.pagestate

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.ErrorMessagesHelper
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.lifecycle.LastStartedActivityLink

sealed class PageState<out T> {

    open val content: T? = null
    /**
     * Empty counts here too, so an empty result still has a value a caller can render.
     */
    val isStateWithContent: Boolean
        get() = this is Content<T> || this is Empty<T>

    data class Content<T>(override val content: T) : PageState<T>()

    data class Empty<T>(override val content: T) : PageState<T>()

    data class Error<T>(val throwable: Throwable) : PageState<T>() {
        // Maps known API errors to user-facing messages
        val message: String by lazy {
            with(throwable) {
                // Resources come from the application singleton, and the lazy block runs once per
                // Error instance, on the first read of message.
                val resources = ApplicationBase.getInstance().resources
                when {
                    this is ApiError -> {
                        fun getString(resId: Int) = resources.getString(resId)
                        // The first matching check wins, so 429 takes priority over any error
                        // code, while 401 and 404 are tested only after the listed codes. For
                        // example, a 404 carrying "invalid_password" shows the password message.
                        when {
                            hasStatus(429) -> getString(R.string.too_many_tries)
                            hasError("invalid_code") ||
                                    hasError("invalid_confirmation_code") -> getString(R.string.invalid_confirmation_code)
                            hasError("invalid_credentials") ||
                                    hasError("invalid_username") -> getString(R.string.invalid_username_or_password_error)
                            hasError("username_already_in_use") -> getString(R.string.phone_or_email_already_registered)
                            hasError("invalid_password") -> getString(R.string.invalid_password_error)
                            hasError("not_confirmed") -> getString(R.string.user_not_confirmed)
                            hasError("invalid_api_parameter") ||
                                    hasError("invalid_param") -> getString(R.string.invalid_api_parameter_message)
                            hasError("service_unavailable_in_country") ||
                                    hasError("restricted_by_geo") ||
                                    hasError("restricted_by_ip") -> getString(R.string.unavailable_in_your_country)
                            hasStatus(401) ||
                                    hasError("invalid_access_token") ||
                                    hasError("user_authentication_required") -> getString(R.string.authorization_required)
                            hasError("invalid_device_token") ||
                                    hasError("device_authentication_required") -> getString(R.string.unknown_device)
                            hasError("maximum_number_of_profiles_reached") -> getString(R.string.error_maximum_profiles_number)
                            hasError("too_many_devices") -> getString(R.string.devices_limit_reached)
                            hasError("cannot_delete_self") ||
                                    hasError("cannot_delete_account_creator") -> getString(R.string.cannot_delete_self_profile)
                            hasError("pin_already_set") -> getString(R.string.pin_already_set)
                            // When nothing matches, the unknown-server-error text gets " (http
                            // <status>" appended, then ", <first error>" if errors has one, then
                            // ")". Status 500 with errors {"boom"} therefore gives "... (http 500,
                            // boom)".
                            hasStatus(404) -> getString(R.string.not_found)
                            else -> null
                        } ?: resources.getString(R.string.unknown_server_error) +
                                " (http $status" + (errors?.firstOrNull()?.let { ", $it" } ?: "") + ")"
                    }
                    // Only the Error state checks for OfflineError; the separate Offline state
                    // carries no throwable.
                    this is OfflineError ->
                        resources.getString(R.string.no_internet_connection)
                    else -> {
                        resources.getString(R.string.unknown_server_error)
                    }
                }
            }
        }
    }

    /**
     * Loading, ObsoletedVersion, Offline and Unauthorized are plain classes, so two instances
     * compare unequal and each new one counts as a change.
     */
    class Loading<T> : PageState<T>()

    class ObsoletedVersion<T> : PageState<T>()

    class Offline<T> : PageState<T>()

    class Unauthorized<T> : PageState<T>()

    /**
     * The state is returned unchanged so a caller can use this inline while passing the state on.
     */
    fun onObsoleteVersion(): PageState<T> {
        if (this is ObsoletedVersion) {
            ErrorMessagesHelper.showMessageIfObsoleteClient(
                LastStartedActivityLink.getActivity(),
                ApiError(null, 404, setOf("obsolete_client"))
            )
        }
        return this
    }
}
