/*
 * Mirrors a profile into editable state flows, tracks which fields differ from the stored profile,
 * and saves or deletes it through RepoSet.user off the main thread. When a new non-null profile
 * arrives, the profile collector resets every field flow and clears the changed set. Four field
 * collectors each add or remove one key in changedData by comparing the field with profile.value.
 * save and delete raise loading, run the repository call on Dispatchers.IO, turn any failure into
 * a localized message and report the outcome on eventActionResult. A null profile fills nothing
 * and emits eventUnauthorized instead.
 */
package com.talnemex.common.features.viewmodels.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.CanceledException
import com.talnemex.common.api.offline.OfflineError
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

/**
 * With an item, the model edits that fixed profile; with null, it follows UserInfo.profileFlow.
 */
class EditProfileViewModel(item: ProfileItem?) : ViewModel() {
    /**
     * A supplied item is wrapped in its own state flow, so only the shared profile flow can push
     * later resets through the collector below.
     */
    val profile: StateFlow<ProfileItem?> = item?.let { stateFlow(it) } ?: UserInfo.profileFlow

    val eventUnauthorized = eventFlow<Unit>()

    val eventActionResult = eventFlow<Action>()

    val loading = stateFlow(false)

    val avatar = stateFlow<AvatarItem?>(null)
    val name = stateFlow("")
    val kidProfile = stateFlow(false)
    val ageRestrictions = stateFlow<ContentAgeRestriction?>(null)

    /**
     * Holds the keys "avatar", "name", "kid" and "ageRestriction" for fields that now differ from
     * profile.value; needAskForPin and saveSync look up "kid" by this exact string.
     */
    private val changedData = stateFlow<Set<String>>(emptySet())
    /**
     * True while at least one field differs, so renaming a profile and then typing the original
     * name back removes "name" and turns this false again.
     */
    val profileChanged = changedData.map { it.isNotEmpty() }

    /**
     * Seeded once from the profile at construction, so the current profile and the account
     * creator's profile start out undeletable; the profile collector keeps it in step afterwards.
     */
    val deleteEnabled = stateFlow(profile.value?.let { !(it.isCurrent || it.isAccountCreator) } ?: false)

    init {
        // Each collector gets its own child coroutine because collecting a StateFlow never
        // returns, so collecting them one after another would never reach the later ones.
        viewModelScope.launch {
            launch {
                profile.collect {
                    if (it != null) {
                        avatar.value = it.avatar
                        name.value = it.name.orEmpty()
                        kidProfile.value = it.isSetAsKid
                        ageRestrictions.value = it.ageRestriction
                        // The fields were just copied from this profile, so the field collectors
                        // find no difference against it.
                        changedData.value = emptySet()
                        deleteEnabled.value = !(it.isCurrent || it.isAccountCreator)
                    } else {
                        // No fields are filled for a null profile; the screen is told instead.
                        eventUnauthorized.emit(Unit)
                    }
                }
            }
            launch {
                avatar.collect {
                    // Compares with profile.value at the moment of the change, not with the
                    // profile the field was first copied from.
                    if (it != profile.value?.avatar) {
                        changedData.value += "avatar"
                    } else {
                        changedData.value -= "avatar"
                    }
                }
            }
            launch {
                name.collect {
                    // orEmpty on both sides makes a stored null name and an empty field count as
                    // unchanged.
                    if (it != profile.value?.name.orEmpty()) {
                        changedData.value += "name"
                    } else {
                        changedData.value -= "name"
                    }
                }
            }
            launch {
                kidProfile.collect {
                    // A null profile counts as not a kid profile here.
                    if (it != (profile.value?.isSetAsKid == true)) {
                        changedData.value += "kid"
                    } else {
                        changedData.value -= "kid"
                    }
                    // Switching the kid flag on while the restriction is ADULT or unset forces
                    // TEENS, matching the option list that hides ADULT for kids; that write
                    // reaches the ageRestrictions collector, which may then mark "ageRestriction"
                    // as changed. Switching it off leaves the restriction as it is.
                    if (it && (ageRestrictions.value == ContentAgeRestriction.ADULT || ageRestrictions.value == null)) {
                        ageRestrictions.value = ContentAgeRestriction.TEENS
                    }
                }
            }
            launch {
                ageRestrictions.collect {
                    // A null restriction on both sides counts as unchanged.
                    if (it != profile.value?.ageRestriction) {
                        changedData.value += "ageRestriction"
                    } else {
                        changedData.value -= "ageRestriction"
                    }
                }
            }
        }
    }

    /**
     * takeIf yields null for a kid profile and listOfNotNull drops it, giving three options for
     * kids and four otherwise.
     */
    fun getAgeRestrictionOptions() = listOfNotNull(
        ContentAgeRestriction.LITTLE_KIDS,
        ContentAgeRestriction.OLDER_KIDS,
        ContentAgeRestriction.TEENS,
        ContentAgeRestriction.ADULT.takeIf { !kidProfile.value }
    )

    /**
     * True only when an account exists with its PIN disabled and the kid flag has been changed to
     * on; a null account gives false, and switching kid off never asks.
     */
    fun needAskForPin(): Boolean = UserInfo.account?.pinEnabled == false && changedData.value.any { it == "kid" && kidProfile.value }

    /**
     * Returns false without starting any work when there is no profile id or nothing changed; true
     * means a result will later arrive on eventActionResult.
     */
    fun save(): Boolean {
        val id = profile.value?.id ?: return false
        if (changedData.value.isEmpty()) return false

        // Raised before launching so the screen shows loading at once.
        loading.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // runCatching captures any throwable from saveSync, so every failure ends up as an
                // Action.Error instead of escaping the coroutine.
                runCatching { saveSync(id) }
            }
            // Runs back on viewModelScope's dispatcher once the IO work has finished, success or
            // failure.
            loading.value = false
            val action: Action = result.fold(
                onSuccess = { Action.Submit },
                onFailure = { error ->
                    Action.Error(
                        ApplicationBase.getInstance().resources.let { resources ->
                            when (error) {
                                is ApiError -> when {
                                    // The first matching branch wins, so a 429 status outranks any
                                    // error code in the same response, and 401 or 404 count only
                                    // when no earlier code matched.
                                    error.hasStatus(429) -> R.string.too_many_tries
                                    error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                    error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                    error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                    error.hasError("invalid_password") -> R.string.invalid_password_error
                                    error.hasError("not_confirmed") -> R.string.user_not_confirmed
                                    error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                    error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                    error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.authorization_required
                                    error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                                    error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                    error.hasError("too_many_devices") -> R.string.devices_limit_reached
                                    error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                    error.hasError("pin_already_set") -> R.string.pin_already_set
                                    // An unmatched ApiError falls back to the generic text plus
                                    // its status and first error, e.g. status 500 with first error
                                    // "x" gives "(http 500, x)" after the text, or just "(http
                                    // 500)" with no errors.
                                    error.hasStatus(404) -> R.string.not_found
                                    else -> null
                                }?.let { resources.getString(it) }
                                    ?: "${resources.getString(R.string.unknown_server_error)} (http ${
                                        error.status
                                    }${error.errors?.firstOrNull()?.let { ", $it" } ?: ""})"

                                is OfflineError -> resources.getString(R.string.no_internet_connection)
                                else -> resources.getString(R.string.unknown_server_error)
                            }
                        }
                    )
                }
            )
            // Emitted after loading is cleared, so observers see the final state with the result.
            eventActionResult.emit(action)
        }
        return true
    }

    /**
     * Makes the network calls directly and throws on failure; save runs it on Dispatchers.IO
     * inside runCatching.
     */
    @Throws(ApiError::class, CanceledException::class, OfflineError::class)
    suspend fun saveSync(profileId: String): ProfileItem {
        // Sends all four current field values, not only the changed ones.
        val newProfile = RepoSet.user.updateProfile(
            profileId = profileId,
            name = name.value,
            restriction = ageRestrictions.value,
            kidsProfile = kidProfile.value,
            avatar = avatar.value,
        )
        // A changed kid flag also turns parental control on
        if ("kid" in changedData.value) {
            // Reached only after updateProfile returned; an exception from either call propagates
            // to save's runCatching.
            RepoSet.user.changeParentalControl(true)
        }

        // save ignores this returned profile and reports only success or failure.
        return newProfile
    }

    fun delete(): Boolean {
        val id = profile.value?.id ?: return false
        // Refuses the current profile and the account creator's profile, as computed from the
        // latest profile.
        if (!deleteEnabled.value) return false

        viewModelScope.launch {
            // Unlike save, loading is raised inside the coroutine, once it starts.
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                // Any failure, including the declared API, cancel and offline errors, becomes a
                // Result failure here.
                runCatching { RepoSet.user.deleteProfile(id) }
            }
            loading.value = false
            val action: Action = result.fold(
                onSuccess = { Action.Delete },
                onFailure = { error ->
                    Action.Error(
                        ApplicationBase.getInstance().resources.let { resources ->
                            when (error) {
                                is ApiError -> when {
                                    // The same error-to-message mapping as in save; change both
                                    // together so that save and delete show the same text for the
                                    // same error.
                                    error.hasStatus(429) -> R.string.too_many_tries
                                    error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                    error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                    error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                    error.hasError("invalid_password") -> R.string.invalid_password_error
                                    error.hasError("not_confirmed") -> R.string.user_not_confirmed
                                    error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                    error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                    error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.authorization_required
                                    error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                                    error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                    error.hasError("too_many_devices") -> R.string.devices_limit_reached
                                    error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                    error.hasError("pin_already_set") -> R.string.pin_already_set
                                    error.hasStatus(404) -> R.string.not_found
                                    else -> null
                                }?.let { resources.getString(it) }
                                    ?: "${resources.getString(R.string.unknown_server_error)} (http ${
                                        error.status
                                    }${error.errors?.firstOrNull()?.let { ", $it" } ?: ""})"

                                is OfflineError -> resources.getString(R.string.no_internet_connection)
                                else -> resources.getString(R.string.unknown_server_error)
                            }
                        }
                    )
                }
            )
            // The screen receives Delete or an Error after loading has been cleared.
            eventActionResult.emit(action)
        }
        return true
    }

    /**
     * Delete follows a successful delete, Submit a successful save, and Error carries text that is
     * already localized and ready to show.
     */
    sealed class Action {
        object Delete : Action()
        object Submit : Action()
        data class Error(val message: String) : Action()
    }
}
