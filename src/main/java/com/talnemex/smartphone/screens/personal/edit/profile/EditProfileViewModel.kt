/*
 * Backs a profile-editing screen. It holds editable copies of a profile's avatar, name, kid flag
 * and age restriction, tracks which of them differ from the stored profile, and sends updates or a
 * deletion through the user repository. Each new profile value resets the editable fields and
 * clears the change set. Collectors started in init compare avatar, name and age restriction edits
 * against the current profile, while the kid flag is tracked only through onKidProfileChanged.
 * submit and delete run repository calls on the IO dispatcher, set loading around them, and report
 * the outcome through eventActionResult as an Action.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import toothpick.Scope

class EditProfileViewModel(
    item: ProfileItem?,
    scope: Scope
) : ViewModel() {
    private val userRepository = scope.getInstance(UserRepository::class.java)

    /**
     * A passed item is wrapped in its own fixed state flow, so later changes to
     * UserInfo.profileFlow are not seen. With a null item the screen follows the shared profile
     * instead.
     */
    val profile: StateFlow<ProfileItem?> = item?.let { stateFlow(it) } ?: UserInfo.profileFlow
    val eventUnauthorized = eventFlow<Unit>()
    val eventActionResult = eventFlow<Action>()
    val loading = stateFlow(false)

    val avatar = stateFlow<AvatarItem?>(null)
    val name = stateFlow("")
    val kidProfile = stateFlow(false)
    val ageRestrictions = stateFlow<ContentAgeRestriction?>(null)

    // Keys of the fields that differ from the stored profile
    private val changedData = stateFlow(setOf<String>())
    val profileChanged = changedData.map { it.isNotEmpty() }
    /**
     * Starts from the profile present at construction, and the init collector recomputes it for
     * each profile emitted. A profile that is the current one or the account creator cannot be
     * deleted.
     */
    val deleteEnabled = stateFlow(profile.value?.let { !it.isCurrent && !it.isAccountCreator } ?: false)

    init {
        viewModelScope.launch {
            launch {
                profile.collect { profile ->
                    if (profile != null) {
                        avatar.value = profile.avatar
                        name.value = profile.name ?: ""
                        kidProfile.value = profile.isSetAsKid
                        ageRestrictions.value = profile.ageRestriction

                        // The field collectors compare against profile.value, which by now is the
                        // new profile, so after this reset they find no differences.
                        changedData.value = emptySet()
                        deleteEnabled.value = !profile.isCurrent && !profile.isAccountCreator
                    } else {
                        // A null profile is treated as a signed-out state rather than an empty
                        // form.
                        eventUnauthorized.emit(Unit)
                    }
                }
            }
            launch {
                avatar.collect {
                    // Each edit adds or removes its key, so reverting a field to its stored value
                    // drops it again. For example, a name edited from "Ann" to "Anna" adds "name",
                    // and setting it back to "Ann" removes it.
                    if (it != profile.value?.avatar) {
                        changedData.value = changedData.value + "avatar"
                    } else {
                        changedData.value = changedData.value - "avatar"
                    }
                }
            }
            launch {
                name.collect {
                    // A null stored name compares as an empty string, matching how the profile
                    // collector fills name.
                    val baseName = profile.value?.name ?: ""
                    if (it != baseName) {
                        changedData.value = changedData.value + "name"
                    } else {
                        changedData.value = changedData.value - "name"
                    }
                }
            }
            launch {
                ageRestrictions.collect {
                    if (it != profile.value?.ageRestriction) {
                        changedData.value = changedData.value + "ageRestriction"
                    } else {
                        changedData.value = changedData.value - "ageRestriction"
                    }
                }
            }
        }
    }

    fun onKidProfileChanged(value: Boolean) {
        val profile = profile.value
        // With no stored profile, any value counts as a change.
        if (profile == null || value != profile.isSetAsKid) {
            changedData.value = changedData.value + "kid"
        } else {
            changedData.value = changedData.value - "kid"
        }

        // Turning kid mode on with an ADULT or missing restriction lowers it to TEENS. That write
        // reaches the ageRestrictions collector, which marks "ageRestriction" changed if it
        // differs from the stored value.
        if (
            value && (ageRestrictions.value == ContentAgeRestriction.ADULT || ageRestrictions.value == null)
        ) {
            ageRestrictions.value = ContentAgeRestriction.TEENS
        }
    }

    /**
     * Gives true only when the account exists with PIN explicitly disabled, and the kid flag was
     * changed and is now on. A null account or a null pinEnabled gives false.
     */
    fun needAskForPin(): Boolean = UserInfo.account?.pinEnabled == false &&
        (changedData.value.any { it == "kid" } && kidProfile.value)

    /**
     * Returns false without starting work when there is no profile id or nothing changed. True
     * only means a request was launched, and its outcome arrives later through eventActionResult.
     * All current field values are sent, not just the changed ones.
     */
    fun submit(): Boolean {
        val baseProfile = profile.value
        val profileId = baseProfile?.id ?: return false
        if (changedData.value.isEmpty()) return false

        viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.updateProfile(
                        profileId,
                        name = name.value,
                        ageRestriction = ageRestrictions.value,
                        isSetAsKid = kidProfile.value,
                        avatar = avatar.value
                    )

                    // Parental control is switched on whenever the kid flag changed, whether it
                    // was turned on or off.
                    if (changedData.value.contains("kid")) {
                        userRepository.changeParentalControl(true)
                    }
                }
            }
            // runCatching keeps failures from escaping, so loading is reset and exactly one Action
            // is emitted for this call.
            loading.value = false
            eventActionResult.emit(
                result.exceptionOrNull()?.let { Action.Error(it.errorMessage()) } ?: Action.Submit
            )
        }
        return true
    }

    fun delete(): Boolean {
        val baseProfile = profile.value
        val profileId = baseProfile?.id ?: return false
        // Uses the same rule that disables deleting the current or creator profile.
        if (!deleteEnabled.value) return false

        viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.deleteProfile(profileId)
                }
            }
            loading.value = false
            eventActionResult.emit(
                result.exceptionOrNull()?.let { Action.Error(it.errorMessage()) } ?: Action.Delete
            )
        }
        return true
    }

    /**
     * Builds a localized message from a failure. An ApiError without a specific mapping gets the
     * generic text with its status appended, for example "... (http 500)".
     */
    private fun Throwable.errorMessage(): String {
        val res = ApplicationBase.getInstance().resources
        return when (this) {
            is ApiError -> {
                val resId = apiErrorMessageRes()

                if (resId == null) {
                    "${res.getString(R.string.unknown_server_error)} (http ${status})"
                } else {
                    res.getString(resId)
                }
            }

            is OfflineError -> res.getString(R.string.no_internet_connection)

            else -> res.getString(R.string.unknown_server_error)
        }
    }

    /**
     * The checks run in order and the first match wins. A 429 response gives too_many_tries even
     * if it also carries an error code, and 404 applies only when nothing earlier matched. Null
     * tells errorMessage to fall back to the generic text.
     */
    @StringRes
    private fun ApiError.apiErrorMessageRes(): Int? = when {
        hasStatus(429) -> R.string.too_many_tries
        hasError("invalid_code") ||
                hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
        hasError("invalid_credentials") ||
                hasError("invalid_username") -> R.string.invalid_username_or_password_error
        hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
        hasError("invalid_password") -> R.string.invalid_password_error
        hasError("not_confirmed") -> R.string.user_not_confirmed
        hasError("invalid_api_parameter") ||
                hasError("invalid_param") -> R.string.invalid_api_parameter_message
        hasError("service_unavailable_in_country") ||
        hasError("restricted_by_geo") ||
        hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
        hasStatus(401) ||
                hasError("invalid_access_token") ||
                hasError("user_authentication_required") -> R.string.authorization_required
        hasError("invalid_device_token") ||
                hasError("device_authentication_required") -> R.string.unknown_device
        hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
        hasError("cannot_delete_self") ||
                hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
        hasStatus(404) -> R.string.not_found
        else -> null
    }

    /**
     * Error carries message text that is already resolved, so the screen can show it directly.
     */
    sealed class Action {
        object Submit : Action()

        data class Error(val message: String) : Action()

        object Delete : Action()
    }
}
