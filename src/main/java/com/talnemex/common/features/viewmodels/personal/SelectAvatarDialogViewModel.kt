/*
 * Loads the list of selectable avatars once, as soon as the view model is created, and publishes
 * the outcome through two flows. The request runs on the IO dispatcher inside viewModelScope, so
 * it is cancelled when the view model is cleared. Success replaces the avatars state, and failure
 * emits one localized message on avatarsError. The message is chosen with the same status and code
 * table that AccountError.fromThrowable uses, but without its separate unauthorized case.
 */
package com.talnemex.common.features.viewmodels.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.api.Api
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectAvatarDialogViewModel() : ViewModel() {
    /**
     * Starts empty and keeps that value if loading fails, so observers see an empty list rather
     * than null.
     */
    val avatars: MutableStateFlow<List<AvatarItem>> = stateFlow<List<AvatarItem>>(emptyList())
    /**
     * Receives one message per failed load; nothing is emitted on success.
     */
    val avatarsError: MutableSharedFlow<String> = eventFlow<String>()

    init {
        viewModelScope.launch {
            // runCatching turns an exception from the request into a failed Result, so errors
            // reach onFailure below instead of escaping the coroutine. Exactly one of the two
            // handlers then acts.
            val result = withContext(Dispatchers.IO) { kotlin.runCatching { Api().getAvatars() } }
            result.onFailure { throwable ->
                val resources = ApplicationBase.getInstance().resources
                val message = when (throwable) {
                    is ApiError -> {
                        // The first match wins: a 429 is reported as too_many_tries even when an
                        // error code is present. Unlike AccountError, a 401 or token error here
                        // falls through to the authorization_required text instead of producing a
                        // separate type.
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
                        // Unknown API errors show the generic text with the HTTP status and the
                        // first error code, if any. For example, status 503 with no codes gives
                        // "<generic> (http 503)".
                        resId?.let { resources.getString(it) } ?: run {
                            val errors = throwable.errors?.firstOrNull()?.let { ", $it" } ?: ""
                            "${resources.getString(R.string.unknown_server_error)} (http ${throwable.status}$errors)"
                        }
                    }

                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
                // This runs after withContext has returned, so the emit happens on
                // viewModelScope's dispatcher rather than on the IO thread.
                avatarsError.emit(message)
            }
            result.onSuccess {
                // Items for which fromData returns null are dropped, so the list may be shorter
                // than the response. The assignment replaces the whole list in one step.
                avatars.value = it.data.mapNotNull(AvatarItem::fromData)
            }
        }
    }
}
