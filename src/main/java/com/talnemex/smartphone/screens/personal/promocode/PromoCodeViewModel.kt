/*
 * Holds the state of a promo code entry screen as observable flows and sends the entered code for
 * activation. Each change to the code text clears the error and recomputes whether submit is
 * enabled. Submitting runs the repository call on the IO dispatcher and sets the loading flag for
 * its duration. It then either emits the activated item on the event flow or turns the failure
 * into a localized message in the error flow. Promo-specific texts come from the scope's
 * Resources, and the other messages come from the application instance's resources.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.RepoSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.smartphone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import com.talnemex.common.R as CommonR

/**
 * predefinedPromoCode seeds both the text flow and the initial submit state, so a prefilled
 * non-blank code can be submitted without any edit.
 */
class PromoCodeViewModel(predefinedPromoCode: String, scope: Scope) : ViewModel() {
    private val resources = scope.getInstance<Resources>()

    val promoCode: MutableStateFlow<String> = stateFlow(predefinedPromoCode)

    val eventPromoCodeActivated: MutableSharedFlow<PromoCodeItem> = eventFlow()
    val loading: MutableStateFlow<Boolean> = stateFlow(false)
    val promoCodeError: MutableStateFlow<String?> = stateFlow(null)
    val submitEnabled: MutableStateFlow<Boolean> = stateFlow(predefinedPromoCode.isNotBlank())

    init {
        viewModelScope.launch {
            // Collects for the lifetime of viewModelScope. A StateFlow delivers its current value
            // first, so this also runs once at start with the predefined code, and equal
            // consecutive values do not trigger it again.
            promoCode.collect {
                onPromoCodeChanged()
            }
        }
    }

    fun tryActivatePromocode(): Boolean {
        // Blank input, whether empty or whitespace only, returns false and launches nothing. True
        // only means the request was started, not that activation succeeded.
        val promoCodeValue = promoCode.value.takeUnless { it.isBlank() } ?: return false

        viewModelScope.launch {
            // The previous error is cleared before loading starts, so an old message does not stay
            // next to the progress state.
            promoCodeError.value = null
            loading.value = true

            val result = withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.activatePromoCode(promoCodeValue)
                }
            }

            // Loading is reset before either result branch runs, so it ends false whether the call
            // succeeded or failed.
            loading.value = false

            result.onSuccess {
                // Each successful activation sends the returned item once to the event flow's
                // collectors.
                eventPromoCodeActivated.emit(it)
            }

            result.onFailure { throwable ->
                val context = ApplicationBase.getInstance().resources
                promoCodeError.value = when (throwable) {
                    is ApiError -> {
                        // Statuses 400 and 404 are checked before the generic mapping, so these
                        // two always get the promo-specific texts.
                        when {
                            throwable.hasStatus(400) -> resources.getString(R.string.unavailable_promo)
                            throwable.hasStatus(404) -> resources.getString(R.string.invalid_promo)
                            else -> {
                                // Maps known API error codes and statuses to a user-facing message
                                val messageRes = when {
                                    // The first matching branch wins. For example, a 401 response
                                    // that also carries "invalid_code" yields the
                                    // confirmation-code message, not the authorization one.
                                    throwable.hasStatus(429) -> CommonR.string.too_many_tries
                                    throwable.hasError("invalid_code") ||
                                        throwable.hasError("invalid_confirmation_code") ->
                                        CommonR.string.invalid_confirmation_code
                                    throwable.hasError("invalid_credentials") ||
                                        throwable.hasError("invalid_username") ->
                                        CommonR.string.invalid_username_or_password_error
                                    throwable.hasError("username_already_in_use") ->
                                        CommonR.string.phone_or_email_already_registered
                                    throwable.hasError("invalid_password") ->
                                        CommonR.string.invalid_password_error
                                    throwable.hasError("not_confirmed") ->
                                        CommonR.string.user_not_confirmed
                                    throwable.hasError("invalid_api_parameter") ||
                                        throwable.hasError("invalid_param") ->
                                        CommonR.string.invalid_api_parameter_message
                                    throwable.hasError("service_unavailable_in_country") ||
                                        throwable.hasError("restricted_by_geo") ||
                                        throwable.hasError("restricted_by_ip") ->
                                        CommonR.string.unavailable_in_your_country
                                    throwable.hasStatus(401) ||
                                        throwable.hasError("invalid_access_token") ||
                                        throwable.hasError("user_authentication_required") ->
                                        CommonR.string.authorization_required
                                    throwable.hasError("invalid_device_token") ||
                                        throwable.hasError("device_authentication_required") ->
                                        CommonR.string.unknown_device
                                    throwable.hasError("maximum_number_of_profiles_reached") ->
                                        CommonR.string.error_maximum_profiles_number
                                    throwable.hasError("too_many_devices") ->
                                        CommonR.string.devices_limit_reached
                                    throwable.hasError("cannot_delete_self") ||
                                        throwable.hasError("cannot_delete_account_creator") ->
                                        CommonR.string.cannot_delete_self_profile
                                    throwable.hasError("pin_already_set") ->
                                        CommonR.string.pin_already_set
                                    throwable.hasStatus(404) -> CommonR.string.not_found
                                    else -> null
                                }
                                if (messageRes != null) {
                                    context.getString(messageRes)
                                } else {
                                    // This is the fallback text when no known code or status
                                    // matched. With status 500 and errors ["x"], the result is the
                                    // unknown-error text followed by " (http 500, x)". With null
                                    // or empty errors it ends in " (http 500)".
                                    val firstError = throwable.errors?.firstOrNull()?.let { ", $it" } ?: ""
                                    context.getString(CommonR.string.unknown_server_error) +
                                        " (http " + throwable.status + firstError + ")"
                                }
                            }
                        }
                    }
                    is OfflineError -> context.getString(CommonR.string.no_internet_connection)
                    else -> context.getString(CommonR.string.unknown_server_error)
                }
            }
        }
        return true
    }

    /**
     * This is called by the collector in init on every text change, and it is internal so it can
     * also be called directly. Submit is only gated on the text being non-blank.
     */
    internal fun onPromoCodeChanged() {
        promoCodeError.value = null
        submitEnabled.value = promoCode.value.isNotBlank()
    }
}
