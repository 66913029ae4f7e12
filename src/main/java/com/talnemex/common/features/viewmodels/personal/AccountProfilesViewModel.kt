/*
 * Holds the state for a profile picker. It loads the account's profiles on the IO dispatcher,
 * marks the entry matching UserInfo.profile as current, and exposes the list, loading flag, errors
 * and add-button visibility as flows. reloadProfiles starts a fetch, cancels any running one, and
 * throttles silent reloads. The init collectors keep the list and button in step when the active
 * profile or pin request changes. switchProfile asks the auth repository to change user and turns
 * any failure into a localized message on eventSwitchError.
 */
package com.talnemex.common.features.viewmodels.personal

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import toothpick.Scope
import toothpick.ktp.KTP

class AccountProfilesViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountProfilesViewModel::class.java),
    val whoIsWatching: Boolean = true
) : ViewModel() {
    private val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)

    val eventFinished: MutableSharedFlow<Unit> = eventFlow()
    val eventSwitchError: MutableSharedFlow<String> = eventFlow()
    val loading: MutableStateFlow<Boolean> = stateFlow(false)
    val profiles: MutableStateFlow<ImmutableList<ProfileItem>> = stateFlow(emptyList<ProfileItem>().toImmutableList())
    val fatalError: MutableStateFlow<AccountError?> = stateFlow(null)
    val addProfileVisible: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * lastQueryTimeMillis is set both when a query starts and when it succeeds, so the
     * silent-reload window counts from whichever happened last.
     */
    private var lastQueryJob: Job? = null
    private var lastQueryTimeMillis: Long? = null

    private var userToken: String? = null

    init {
        viewModelScope.launch {
            // drop(1) skips the first emitted value, so only profile changes seen after
            // construction are handled.
            UserInfo.profileFlow.drop(1).filterNotNull()
                .collectLatest { profile ->
                    addProfileVisible.value = UserInfo.profile?.isRestrictedAsKid != true
                    // This re-runs prepareProfiles so the isCurrent flags follow the new active
                    // profile.
                    profiles.value = prepareProfiles(profiles.value)
                    // A missing profile is appended only once a list has been loaded, so a profile
                    // change before the first fetch does not create a one-item list.
                    if (profiles.value.isNotEmpty()) {
                        if (profiles.value.none { it.id == profile.id }) {
                            add(profile)
                        }
                    }
                }
        }

        viewModelScope.launch {
            UserInfo.askPin
                .collectLatest { askPin -> addProfileVisible.value = !askPin }
        }
    }

    /**
     * This returns false only when a silent call is throttled. For example, a silent call 2500 ms
     * after the last query is skipped, while one at 3000 ms proceeds. Non-silent calls always run.
     */
    fun reloadProfiles(silentMode: Boolean): Boolean {
        val currentTime = SystemClock.elapsedRealtime()

        if (silentMode) {
            lastQueryTimeMillis?.let {
                if (currentTime - it < 3000) return false
            }
        }

        lastQueryTimeMillis = currentTime
        // Cancelling the previous job keeps an older, slower response from overwriting the result
        // of this newer query.
        lastQueryJob?.takeIf { it.isActive }?.cancel()
        lastQueryJob = viewModelScope.launch {
            loading.value = true

            val result = withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.profilesForAccount()
                }
            }
            userToken = UserInfo.tokenString

            loading.value = false
            // eventFinished fires after both success and failure, before the result is applied.
            eventFinished.emit(Unit)
            result.exceptionOrNull()?.let {
                // A silent reload that fails leaves the existing list and error state untouched.
                if (!silentMode) {
                    fatalError.value = AccountError.fromThrowable(it)
                }
            }
            result.onSuccess { list ->
                fatalError.value = null
                profiles.value = prepareProfiles(list.filterNotNull())
                // The throttle window restarts from completion, so a slow fetch still gives a full
                // 3 s of quiet afterwards.
                lastQueryTimeMillis = SystemClock.elapsedRealtime()
            }
        }

        return true
    }


    /**
     * No duplicate check is made here, so adding an id already in the list yields two entries. The
     * init collector checks ids before calling this.
     */
    fun add(profile: ProfileItem) {
        profiles.value = prepareProfiles(profiles.value.plus(profile))
    }

    fun switchProfile(newProfile: ProfileItem) {
        // Selecting the profile that is already active does nothing and emits no event.
        if (UserInfo.profile?.id == newProfile.id) {
            return
        }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.switchUser(newProfile)
                }
            }
            result.exceptionOrNull()?.let {
                val resources = ApplicationBase.getInstance().resources
                // The first matching branch wins. For example, a 401 response that also carries
                // "invalid_password" maps to the password message, because that check comes
                // earlier.
                val message = (it as? ApiError)?.let { error ->
                    val message = when {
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
                        error.hasError("cannot_delete_self") || error.hasError(
                            "cannot_delete_account_creator"
                        ) -> R.string.cannot_delete_self_profile
                        error.hasError("pin_already_set") -> R.string.pin_already_set
                        error.hasStatus(404) -> R.string.not_found
                        else -> null
                    }
                    if (message != null) {
                        resources.getString(message)
                    } else {
                        // For status 500 with errors ["x"], the message reads "<unknown server
                        // error> (http 500, x)". With no errors, it reads "(http 500)".
                        val details = error.errors?.firstOrNull()?.let { error -> ", $error" } ?: ""
                        "${resources.getString(R.string.unknown_server_error)} (http ${error.status}$details)"
                    }
                } ?: if (it is OfflineError) {
                    resources.getString(R.string.no_internet_connection)
                } else {
                    resources.getString(R.string.unknown_server_error)
                }
                eventSwitchError.emit(message)
            }
        }
    }

    /**
     * This marks isCurrent true only for the item whose id equals the active profile's, and
     * returns that profile's copy in its place. If UserInfo.profile is null, mapNotNull drops
     * every item and the result is empty.
     */
    private fun prepareProfiles(list: List<ProfileItem>) = list
        .mapNotNull { item ->
            UserInfo.profile?.let {
                if (item.id == it.id) it.copy(isCurrent = true)
                else item.copy(isCurrent = false)
            }
        }
        .toImmutableList()

    companion object
}
