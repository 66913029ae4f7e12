/*
 * Drives a multi-step PIN flow for creating, validating, changing or removing a PIN. A stack of
 * Step values records the path through the flow, and the `step` state mirrors its top. The UI
 * writes `pin` and `password`, then calls trySubmitPin, trySubmitPassword, forgotPin or
 * previousStepOrBack. Server calls run on the IO dispatcher and report back through `loading`, the
 * error flows, a step change, or the completed and back events. `lastPin`, `oldPin` and `password`
 * carry values from earlier steps into the later request that changes the PIN.
 */
package com.talnemex.smartphone.screens.personal.security.pin

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import toothpick.Scope

/**
 * `target` chooses the first step, and the rest of the path depends on which submit methods the UI
 * calls.
 */
class PinViewModel(
    val target: PinTarget,
    val resultCode: String?,
    val defaultTitle: String?,
    scope: Scope
) : ViewModel() {
    /**
     * These are the screens of the flow. VALIDATE_* steps check an existing PIN, ENTER_PASSWORD_*
     * steps are the forgot-PIN path, and each ENTER_PIN_* step is followed by its REPEAT_*
     * confirmation step.
     */
    enum class Step {
        VALIDATE_PIN,
        VALIDATE_PIN_TO_UPDATE,
        VALIDATE_PIN_TO_DELETE,
        ENTER_PASSWORD_TO_UPDATE,
        ENTER_PASSWORD_TO_DELETE,
        ENTER_PIN_TO_CREATE,
        REPEAT_PIN_TO_CREATE,
        ENTER_PIN_TO_UPDATE,
        REPEAT_PIN_TO_UPDATE
    }

    companion object {
        /**
         * Despite the name, this is the exact length required. trySubmitPin rejects any other
         * length, and oldPin only counts when it has exactly this many characters.
         */
        private const val MAX_PIN_LENGTH = 4
    }

    /**
     * Used for the wrong-PIN messages from this app's own string table. The common error texts are
     * read from ApplicationBase resources inside the failure handlers.
     */
    private val resources: Resources = scope.getInstance(Resources::class.java, null)

    val biometricUtils: BiometricUtils = scope.getInstance(BiometricUtils::class.java, null)

    /**
     * Back stack of visited steps, seeded with one step from `target`, for example TARGET_UPDATE
     * gives [VALIDATE_PIN_TO_UPDATE]. previousStepOrBack never pops the last entry, so
     * `navigation.last()` cannot fail.
     */
    private val navigation = ArrayDeque<Step>().apply {
        addLast(
            when (target) {
                PinTarget.TARGET_CREATE -> Step.ENTER_PIN_TO_CREATE
                PinTarget.TARGET_VALIDATE -> Step.VALIDATE_PIN
                PinTarget.TARGET_UPDATE -> Step.VALIDATE_PIN_TO_UPDATE
                PinTarget.TARGET_DELETE -> Step.VALIDATE_PIN_TO_DELETE
            }
        )
    }

    /**
     * Evaluated once at construction. Calling setBiometricEnabledByUser(false) later in this flow
     * does not change this value.
     */
    val isBiometricAvailable =
        biometricUtils.isBiometricHardwareAvailable() && biometricUtils.isBiometricEnabledByUser()

    /**
     * Lazy, so the config is first read when a password length is checked rather than when the
     * view model is built.
     */
    private val passwordMinLength: Int by lazy {
        RepoSet
            .config.authConfig.passwordMinLength
    }

    /**
     * Always kept equal to navigation.last(). Every push and pop updates both.
     */
    val step = stateFlow(navigation.last())
    val eventCompleted: MutableSharedFlow<Unit> = eventFlow()
    val eventBack: MutableSharedFlow<Unit> = eventFlow()
    val eventBiometricSucceed: MutableSharedFlow<Unit> = eventFlow()

    val loading = stateFlow(false)

    val password = stateFlow("")
    val passwordError = stateFlow<String?>(null)

    val pin = stateFlow("")
    val pinError = stateFlow<String?>(null)

    val oldPin = stateFlow("")
    /**
     * Holds the first PIN entry so the repeat step can compare against it. It is also set to the
     * PIN after a successful server call.
     */
    val lastPin = stateFlow("")

    /**
     * The UI reports biometric success by emitting here. trySubmitBiometric then ignores the
     * emission unless the flow is on VALIDATE_PIN.
     */
    init {
        viewModelScope.launch {
            eventBiometricSucceed.collectLatest {
                trySubmitBiometric()
            }
        }
    }

    /**
     * Returns true when a step was popped. When only the first step remains, it returns false and
     * emits eventBack so the screen can close. clearOnBack runs before the pop, so it clears
     * fields for the step being left.
     */
    fun previousStepOrBack(): Boolean {
        return if (navigation.size >= 2) {
            clearOnBack()
            navigation.removeLast()
            step.value = navigation.last()
            true
        } else {
            viewModelScope.launch {
                eventBack.emit(Unit)
            }
            false
        }
    }

    /**
     * A null step means the flow is finished and eventCompleted is emitted. clearOnNext runs while
     * step.value is still the current step.
     */
    private fun nextStepOrComplete(nextStep: Step?): Boolean {
        return if (nextStep != null) {
            clearOnNext()
            navigation.addLast(nextStep)
            step.value = nextStep
            true
        } else {
            viewModelScope.launch {
                eventCompleted.emit(Unit)
            }
            false
        }
    }

    /**
     * Moves to password entry from a validate step and returns whether it moved. From plain
     * VALIDATE_PIN it goes down the update branch. Any other step returns false.
     */
    fun forgotPin() = when (step.value) {
        Step.VALIDATE_PIN,
        Step.VALIDATE_PIN_TO_UPDATE ->
            nextStepOrComplete(Step.ENTER_PASSWORD_TO_UPDATE)

        Step.VALIDATE_PIN_TO_DELETE ->
            nextStepOrComplete(Step.ENTER_PASSWORD_TO_DELETE)

        else -> false
    }

    /**
     * Returns false only for synchronous rejections, such as a short password or a non-password
     * step. True means a request was started, and its result arrives later through passwordError
     * or a step change.
     */
    fun trySubmitPassword(): Boolean {
        val password = password.value
        if (password.length < passwordMinLength) return false

        val step = step.value
        val isUpdate = step == Step.ENTER_PASSWORD_TO_UPDATE
        val isDelete = step == Step.ENTER_PASSWORD_TO_DELETE

        if (!isUpdate && !isDelete) return false

        viewModelScope.launch {
            passwordError.value = null
            loading.value = true
            // runCatching on the IO dispatcher turns every thrown exception, including ApiError
            // and OfflineError, into a failed result that is handled on the main side below.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.run {
                        when {
                            isUpdate -> changePassword(password, password)
                            isDelete -> {
                                deletePinByPassword(password)
                                // Removing the PIN also switches biometric unlock off.
                                biometricUtils.setBiometricEnabledByUser(false)
                            }
                            else -> throw IllegalStateException()
                        }
                    }
                }
            }
            loading.value = false
            result.onSuccess {
                when {
                    // The password stays in state, so the following trySubmitPin sees a valid
                    // password and calls updatePinByPassword.
                    isUpdate -> nextStepOrComplete(Step.ENTER_PIN_TO_UPDATE)
                    isDelete -> nextStepOrComplete(null)
                }

            }
            result.onFailure { error ->
                val resources = ApplicationBase.getInstance().resources
                // The ApiError cases are tested in order and the first match wins, so a 429 status
                // beats any error code. Unmatched errors fall through to the generic text, for
                // example status 500 with errors ["x"] gives the unknown-server-error string plus
                // " (http 500, x)".
                passwordError.value = when (error) {
                    is ApiError -> when {
                        error.hasStatus(429) -> R.string.too_many_tries
                        error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                        error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                        error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                        error.hasError("invalid_password") -> R.string.invalid_password_error
                        error.hasError("not_confirmed") -> R.string.user_not_confirmed
                        error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                        error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError(
                            "restricted_by_ip"
                        ) -> R.string.unavailable_in_your_country
                        error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError(
                            "user_authentication_required"
                        ) -> R.string.authorization_required
                        error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                        error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                        error.hasError("too_many_devices") -> R.string.devices_limit_reached
                        error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                        error.hasError("pin_already_set") -> R.string.pin_already_set
                        error.hasStatus(404) -> R.string.not_found
                        else -> null
                    }?.let { resources.getString(it) } ?: run {
                        val codeDescription =
                            error.errors?.firstOrNull()?.let { ", $it" }.orEmpty()
                        resources.getString(R.string.unknown_server_error) +
                                " (http ${error.status}$codeDescription)"
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
            }
        }
        return true
    }

    /**
     * Succeeds only on VALIDATE_PIN with biometrics available. It records the PIN as verified and
     * completes without any server call, while the update and delete validations still require a
     * typed PIN.
     */
    fun trySubmitBiometric(): Boolean {
        if (!isBiometricAvailable) return false
        val step = step.value
        if (step != Step.VALIDATE_PIN) return false

        UseCaseSet.pinManager.pinVerified()
        return nextStepOrComplete(null)
    }

    fun trySubmitPin(): Boolean {
        val pin = pin.value
        // For example, "123" is rejected here with no error shown.
        if (pin.length != MAX_PIN_LENGTH) return false

        val step = step.value
        val isValidateToUpdate = step == Step.VALIDATE_PIN_TO_UPDATE
        val isValidateToDelete = step == Step.VALIDATE_PIN_TO_DELETE
        val isValidate =
            step == Step.VALIDATE_PIN || isValidateToUpdate || isValidateToDelete

        val isCreate =
            step == Step.ENTER_PIN_TO_CREATE || step == Step.REPEAT_PIN_TO_CREATE
        val isUpdate =
            step == Step.ENTER_PIN_TO_UPDATE || step == Step.REPEAT_PIN_TO_UPDATE

        if (!isValidate && !isCreate && !isUpdate) return false

        // A password only counts once it reaches the minimum length. On the forgot-PIN path it
        // still holds the password accepted earlier.
        val password = password.value
            .takeIf { it.length >= passwordMinLength }

        // Non-empty only after VALIDATE_PIN_TO_UPDATE succeeds, which stores the checked PIN here.
        val oldPin = oldPin.value
            .takeIf { it.length == MAX_PIN_LENGTH }

        // A PIN update needs one credential, either the password or the current PIN.
        if (isUpdate && password == null && oldPin == null) return false

        val isRepeat = step == Step.REPEAT_PIN_TO_CREATE || step == Step.REPEAT_PIN_TO_UPDATE
        // On a mismatch, the flow stays on the repeat step, shows an error and clears the field.
        // lastPin is kept, so the user can retry the confirmation.
        if (isRepeat && pin != lastPin.value) {
            pinError.value = resources.getString(com.talnemex.smartphone.R.string.wrong_pin_code_confirmation)
            this.pin.value = ""
            return false
        }

        // The first entry of a new PIN is only remembered and the flow advances, with no server
        // call.
        if (!isRepeat && (isCreate || isUpdate)) {
            pinError.value = null
            lastPin.value = pin
            return when {
                isCreate -> nextStepOrComplete(Step.REPEAT_PIN_TO_CREATE)
                isUpdate -> nextStepOrComplete(Step.REPEAT_PIN_TO_UPDATE)
                else -> throw IllegalStateException()
            }
        }

        // Only validate steps and the repeat steps of create or update reach this point.
        viewModelScope.launch {
            pinError.value = null
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val user = RepoSet.user
                    when {
                        // Create and update send the confirmed PIN. For an update, the password is
                        // tried first and the old PIN second.
                        !isValidate -> when {
                            isCreate -> user.createPin(pin)
                            isUpdate ->
                                when {
                                    password != null -> user.updatePinByPassword(password, pin)
                                    oldPin != null -> user.updatePinByCurrentPin(oldPin, pin)
                                    else -> throw IllegalStateException()
                                }
                            else -> throw IllegalStateException()
                        }

                        // Int.MIN_VALUE status marks a rejected PIN
                        !user.validatePin(pin) ->
                            throw ApiError(null, Int.MIN_VALUE)

                        else -> {
                            // Verification is recorded before the optional deletion, so it stays
                            // recorded even if the deletion then throws.
                            UseCaseSet.pinManager.pinVerified()
                            if (isValidateToDelete) {
                                user.deletePinByCurrentPin(pin)
                                biometricUtils.setBiometricEnabledByUser(false)
                            }
                        }
                    }
                }
            }
            // The PIN field is cleared whatever the outcome.
            loading.value = false
            this@PinViewModel.pin.value = ""
            result.onSuccess {
                lastPin.value = pin
                // Only validate-to-update continues. For example, "1234" accepted on
                // VALIDATE_PIN_TO_UPDATE sets oldPin to "1234" and moves to ENTER_PIN_TO_UPDATE,
                // and the later update uses updatePinByCurrentPin. Every other success completes
                // the flow.
                val nextStep = when {
                    isValidateToUpdate -> {
                        this@PinViewModel.oldPin.value = pin
                        Step.ENTER_PIN_TO_UPDATE
                    }
                    else -> null
                }
                nextStepOrComplete(nextStep)
            }
            result.onFailure { error ->
                val resources = ApplicationBase.getInstance().resources
                // The first inner `when` maps the Int.MIN_VALUE status to the wrong-PIN text and
                // every other ApiError to the PIN verification error text.
                pinError.value = when (error) {
                    is ApiError -> when {
                        error.status == Int.MIN_VALUE -> com.talnemex.smartphone.R.string.wrong_pin_code
                        else -> com.talnemex.smartphone.R.string.pin_code_verification_error
                    }.let { this@PinViewModel.resources.getString(it) }
                        ?: when {
                            error.hasStatus(429) -> {
                                R.string.too_many_tries
                            }
                            error.hasError("invalid_code") || error.hasError(
                                "invalid_confirmation_code"
                            ) -> R.string.invalid_confirmation_code
                            error.hasError("invalid_credentials") || error.hasError(
                                "invalid_username"
                            ) -> R.string.invalid_username_or_password_error
                            error.hasError("username_already_in_use") -> {
                                R.string.phone_or_email_already_registered
                            }
                            error.hasError("invalid_password") -> R.string.invalid_password_error
                            error.hasError("not_confirmed") -> R.string.user_not_confirmed
                            error.hasError("invalid_api_parameter") || error.hasError(
                                "invalid_param"
                            ) -> R.string.invalid_api_parameter_message
                            error.hasError("service_unavailable_in_country") || error.hasError(
                                "restricted_by_geo"
                            ) || error.hasError("restricted_by_ip") -> {
                                R.string.unavailable_in_your_country
                            }
                            error.hasStatus(401) || error.hasError(
                                "invalid_access_token"
                            ) || error.hasError(
                                "user_authentication_required"
                            ) -> R.string.authorization_required
                            error.hasError("invalid_device_token") || error.hasError(
                                "device_authentication_required"
                            ) -> R.string.unknown_device
                            error.hasError("maximum_number_of_profiles_reached") -> {
                                R.string.error_maximum_profiles_number
                            }
                            error.hasError("too_many_devices") -> {
                                R.string.devices_limit_reached
                            }
                            error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> {
                                R.string.cannot_delete_self_profile
                            }
                            error.hasError("pin_already_set") -> {
                                R.string.pin_already_set
                            }
                            error.hasStatus(404) -> R.string.not_found
                            else -> null
                        }?.let { resources.getString(it) }
                        ?: run {
                            val codeDescription =
                                error.errors?.firstOrNull()?.let { ", $it" }.orEmpty()
                            resources.getString(R.string.unknown_server_error) +
                                    " (http ${error.status}$codeDescription)"
                        }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
            }
        }
        return true
    }

    /**
     * Clears what belongs to the step being left. Leaving VALIDATE_PIN_TO_UPDATE also drops
     * oldPin. Leaving a password step drops the password, so a later update does not pick it up as
     * a credential.
     */
    private fun clearOnBack() {
        when (step.value) {
            Step.VALIDATE_PIN_TO_UPDATE -> {
                oldPin.value = ""
                pin.value = ""
                pinError.value = null
                lastPin.value = ""
            }
            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE -> {
                password.value = ""
                passwordError.value = null
            }
            else -> {
                pin.value = ""
                pinError.value = null
                lastPin.value = ""
            }
        }
    }

    /**
     * Pin steps clear the typed PIN and its error when advancing. Password steps keep the
     * password, because the PIN update that follows relies on it.
     */
    private fun clearOnNext() {
        when (step.value) {
            Step.VALIDATE_PIN,
            Step.VALIDATE_PIN_TO_UPDATE,
            Step.VALIDATE_PIN_TO_DELETE,
            Step.ENTER_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE,
            Step.REPEAT_PIN_TO_UPDATE -> {
                pin.value = ""
                pinError.value = null
            }
            else -> {}
        }
    }
}
