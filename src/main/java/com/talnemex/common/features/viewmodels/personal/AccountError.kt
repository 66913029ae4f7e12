/*
 * Turns any failure thrown by account calls into a user-facing message held by one of two sealed
 * subtypes. fromThrowable first checks for authentication failures and returns UnauthorizedError,
 * whose text is fixed. Every other throwable becomes CustomError: a localized string chosen from
 * the API error's status or codes, a no-connection text for OfflineError, or a generic server text
 * otherwise. Callers can match on the subtype to tell a login prompt apart from an ordinary error,
 * and read message in both cases.
 */
package com.talnemex.common.features.viewmodels.personal

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libapplication.ApplicationBase

sealed class AccountError(val message: String) {

    /**
     * The text is looked up when the instance is constructed, not when message is read.
     */
    class UnauthorizedError :
        AccountError(TvApplication.instance.string(R.string.login_for_access))

    class CustomError(message: String) : AccountError(message)

    companion object {
        fun fromThrowable(throwable: Throwable): AccountError {
            val resources = ApplicationBase.getInstance().resources
            // An HTTP 401 or either token code sends the caller down the login path. This check
            // runs before the message table, so these errors never become CustomError.
            if (throwable is ApiError &&
                (throwable.hasStatus(401) || throwable.hasError("invalid_access_token") || throwable.hasError("user_authentication_required"))
            ) {
                return UnauthorizedError()
            }
            val msg = when (throwable) {
                is ApiError -> {
                    // Branches are tried top to bottom and the first match wins, so a 429 response
                    // that also carries invalid_code yields too_many_tries. A null result means no
                    // known status or code matched.
                    val resId = when {
                        throwable.hasStatus(429) -> R.string.too_many_tries
                        throwable.hasError("invalid_code") || throwable.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                        throwable.hasError("invalid_credentials") || throwable.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                        throwable.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                        throwable.hasError("invalid_password") -> R.string.invalid_password_error
                        throwable.hasError("not_confirmed") -> R.string.user_not_confirmed
                        throwable.hasError("invalid_api_parameter") || throwable.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                        throwable.hasError("service_unavailable_in_country") || throwable.hasError("restricted_by_geo") || throwable.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                        throwable.hasStatus(401) || throwable.hasError("invalid_access_token") || throwable.hasError("user_authentication_required") -> R.string.authorization_required
                        throwable.hasError("invalid_device_token") || throwable.hasError("device_authentication_required") -> R.string.unknown_device
                        throwable.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                        throwable.hasError("too_many_devices") -> R.string.devices_limit_reached
                        throwable.hasError("cannot_delete_self") || throwable.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                        throwable.hasError("pin_already_set") -> R.string.pin_already_set
                        throwable.hasStatus(404) -> R.string.not_found
                        else -> null
                    }
                    // Unmatched API errors fall back to the generic server text plus the status
                    // and at most the first error code. Status 500 with errors [x] gives
                    // "<generic> (http 500, x)", and status 500 with null or empty errors gives
                    // "<generic> (http 500)".
                    resId?.let { resources.getString(it) } ?: run {
                        val errors = throwable.errors?.firstOrNull()?.let { ", $it" } ?: ""
                        "${resources.getString(R.string.unknown_server_error)} (http ${throwable.status}$errors)"
                    }
                }

                is OfflineError -> resources.getString(R.string.no_internet_connection)
                else -> resources.getString(R.string.unknown_server_error)
            }

            return CustomError(msg)
        }
    }
}
