/*
 * Backs the account options screen: it reports whether any payment cards exist, exposes a feature
 * flag from config and handles sign-out. On construction it starts watching the card repository
 * and keeps a boolean state in step with it. signOut raises a loading flag, calls sign-out off the
 * main thread, then lowers the flag. When that call fails, it turns the failure into a localized
 * message and sends it through an event flow.
 */
package com.talnemex.smartphone.screens.personal.account.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The default scope is a sub-scope of the root scope keyed by this class, so the repository below
 * is resolved from it unless a caller passes another scope.
 */
class AccountOptionsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountOptionsViewModel::class.java),
) :
    ViewModel() {

    /**
     * Resolved once, at construction, from the scope given to the constructor.
     */
    private val paymentCardsRepository = scope.getInstance<PaymentCardsRepository>()

    val showRcuSearch = RepoSet.config.baseConfig.featureRcuSearch
    /**
     * Receives one localized message per failed sign-out; a successful sign-out sends nothing
     * here.
     */
    val eventSignOutError = eventFlow<String>()
    /**
     * Set to true only for the span of the sign-out request in signOut.
     */
    val loading = stateFlow(false)

    /**
     * Stays false until the repository's first emission; after that it is true whenever the latest
     * card list has at least one entry.
     */
    val isPaymentCardsShown = stateFlow(false)

    init {
        // The collection runs on IO for as long as viewModelScope lives, so the flag keeps
        // following later changes to the card list.
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            paymentCardsRepository.observePaymentCards().collectLatest {
                isPaymentCardsShown.value = it.isNotEmpty()
            }
        }
    }

    fun signOut() {
        // Launches on viewModelScope's main-thread dispatcher, so the state and event updates
        // below happen there; only the network call moves to IO.
        viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                // runCatching turns any thrown exception into a Result, so the loading flag below
                // is reset on success and on failure alike.
                runCatching { RepoSet.user.signOut() }
            }
            loading.value = false
            result.exceptionOrNull()?.let { err ->
                val context = ApplicationBase.getInstance().resources
                // ApiError codes are tested in order and the first match wins, so an error with
                // status 429 and code "invalid_code" shows too_many_tries.
                val errorMsg = when (err) {
                    is ApiError -> {
                        val userMessage =
                            if (err.hasStatus(429))
                                R.string.too_many_tries
                            else if (err.hasError("invalid_code") || err.hasError("invalid_confirmation_code"))
                                R.string.invalid_confirmation_code
                            else if (err.hasError("invalid_credentials") || err.hasError("invalid_username"))
                                R.string.invalid_username_or_password_error
                            else if (err.hasError("username_already_in_use"))
                                R.string.phone_or_email_already_registered
                            else if (err.hasError("invalid_password"))
                                R.string.invalid_password_error
                            else if (err.hasError("not_confirmed"))
                                R.string.user_not_confirmed
                            else if (err.hasError("invalid_api_parameter") || err.hasError("invalid_param"))
                                R.string.invalid_api_parameter_message
                            else if (err.hasError("service_unavailable_in_country") || err.hasError("restricted_by_geo") || err.hasError("restricted_by_ip"))
                                R.string.unavailable_in_your_country
                            else if (err.hasStatus(401) || err.hasError("invalid_access_token") || err.hasError("user_authentication_required"))
                                R.string.authorization_required
                            else if (err.hasError("invalid_device_token") || err.hasError("device_authentication_required"))
                                R.string.unknown_device
                            else if (err.hasError("maximum_number_of_profiles_reached"))
                                R.string.error_maximum_profiles_number
                            else if (err.hasError("too_many_devices"))
                                R.string.devices_limit_reached
                            else if (err.hasError("cannot_delete_self") || err.hasError("cannot_delete_account_creator"))
                                R.string.cannot_delete_self_profile
                            else if (err.hasError("pin_already_set"))
                                R.string.pin_already_set
                            else if (err.hasStatus(404))
                                R.string.not_found
                            else
                                null

                        // An unmatched ApiError gets a fallback text: status 500 with errors ["x"]
                        // gives the generic text plus " (http 500, x)", and with null or empty
                        // errors it ends in " (http 500)".
                        if (userMessage == null) {
                            var message = context.getString(R.string.unknown_server_error)
                            message += " (http ${err.status}"
                            message += err.errors?.firstOrNull()?.let { ", $it" } ?: ""
                            message += ")"
                            message
                        } else {
                            context.getString(userMessage)
                        }
                    }

                    is OfflineError -> context.getString(R.string.no_internet_connection)
                    else -> context.getString(R.string.unknown_server_error)
                }
                // Reached only when sign-out failed, after loading is already back to false.
                eventSignOutError.emit(errorMsg)
            }
        }
    }
}
