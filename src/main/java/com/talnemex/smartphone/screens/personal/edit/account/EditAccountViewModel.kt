/*
 * A view model for an account edit screen. It loads the current account through UserRepository
 * into state flows the screen binds to. It watches the email and notification fields for changes,
 * and on submit it sends a changed email to the server. Any failure becomes a localized message,
 * emitted once through eventSubmitResult. loadProfileAndAccount must run first, because it sets
 * serverEmail and starts the watchers that raise the change flags submit checks.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.smartphone.screens.personal.AccountError
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope

class EditAccountViewModel(scope: Scope) : ViewModel() {
    /**
     * Resolved once from the Toothpick scope at construction, with a null qualifier name.
     */
    internal val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)

    // Emits null on success, otherwise a user-readable error message
    val eventSubmitResult = eventFlow<String?>()
    val loading = stateFlow(false)
    val fatalError = stateFlow<AccountError?>(null)

    val userName = stateFlow("")
    /**
     * Read from UserInfo.profile only once, when the view model is built, and false when there is
     * no profile.
     */
    val notificationsEnabled = stateFlow(UserInfo.profile?.isAdsEnabled ?: false)

    val email = stateFlow("")
    val emailEditEnabled = stateFlow(true)

    val facebookEnabled = stateFlow(false)
    val vkEnabled = stateFlow(false)
    val okEnabled = stateFlow(false)
    val googleEnabled = stateFlow(false)

    /**
     * Set to true by the watchers started in loadProfileAndAccount; accountChanged is cleared
     * again only after a successful account update.
     */
    val accountChanged = stateFlow(false)
    val profileChanged = stateFlow(false)

    /**
     * Kept so that a repeated load cancels the earlier collectors instead of stacking a second
     * watcher on the same flow.
     */
    private var emailWatchJob: Job? = null
    private var notificationsWatchJob: Job? = null
    // Email, last received from the server
    private var serverEmail = ""

    /**
     * Fills the screen state from the server, reports failures through fatalError, and restarts
     * both change watchers on success.
     */
    fun loadProfileAndAccount() {
        viewModelScope.launch {
            // Without a profile the screen fails at once as unauthorized and makes no network
            // call.
            if (UserInfo.profile == null) {
                fatalError.value = AccountError.UnauthorizedError()
                return@launch
            }
            loading.value = true
            // Everything inside runCatching, including waitFor, turns a thrown exception into a
            // failed result instead of crashing the coroutine.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    OfflineModeManager.waitFor(true)
                    userRepository.currentAccount()
                }
            }
            // Cleared before either branch, so the spinner stops on both success and failure.
            loading.value = false
            result.onFailure { fatalError.value = AccountError.fromThrowable(it) }
            result.onSuccess {
                fatalError.value = null

                // When the account has no username, falls back to the account creator's profile
                // name, or an empty string.
                userName.value = it.username ?: getUsernameIfAuthorizedBySocial()
                serverEmail = it.email ?: ""
                email.value = serverEmail

                // A StateFlow replays its current value to a new collector. Because email was just
                // set to serverEmail, that first value matches and leaves accountChanged unset.
                // Only a later edit sets it, and reverting the text does not clear it.
                emailWatchJob?.cancel()
                // These collectors are children of the load coroutine and never complete on their
                // own; they end on cancel or when viewModelScope is cleared.
                emailWatchJob = launch {
                    email.collect {
                        if (it != serverEmail) accountChanged.value = true
                    }
                }
                notificationsWatchJob?.cancel()
                notificationsWatchJob = launch {
                    notificationsEnabled.collect {
                        // Compares against UserInfo.profile as it is at each emission; with
                        // isAdsEnabled true, toggling to false sets profileChanged, and toggling
                        // back leaves it set.
                        if (it != (UserInfo.profile?.isAdsEnabled ?: false)) profileChanged.value = true
                    }
                }
            }
        }
    }

    fun submit(): Boolean {
        // Returns false without launching anything when the user is not signed in or nothing was
        // edited.
        if (UserInfo.profile == null || UserInfo.account == null || (!accountChanged.value && !profileChanged.value)) return false

        // The save runs asynchronously, so true only means it started; the outcome arrives later
        // on eventSubmitResult.
        viewModelScope.launch {
            saveAccountIfNeed()
        }
        return true
    }

    private suspend fun saveAccountIfNeed() {
        if (accountChanged.value) {
            loading.value = true
            // Taken before switching threads, so later edits during the request are not sent.
            val emailToSubmit = email.value
            val result = withContext(Dispatchers.IO) { runCatching { userRepository.updateAccount(emailToSubmit) } }
            loading.value = false
            result.onSuccess {
                // serverEmail is updated before email, so the email watcher sees a matching value
                // and does not flag the account as changed again.
                serverEmail = it.email ?: ""
                email.value = serverEmail
                accountChanged.value = false
            }
            val error = result.exceptionOrNull().let {
                // The first matching branch wins, so 429 is checked before any error code; an
                // unmatched ApiError with status 500 becomes the unknown server error text
                // followed by " (http 500)".
                when (it) {
                    null -> null
                    is ApiError -> ApplicationBase.getInstance().resources.let { resources ->
                        with(it) {
                            when {
                                hasStatus(429) -> R.string.too_many_tries
                                hasError("invalid_code") || hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                hasError("invalid_credentials") || hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                hasError("invalid_password") -> R.string.invalid_password_error
                                hasError("not_confirmed") -> R.string.user_not_confirmed
                                hasError("invalid_api_parameter") || hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                hasError("service_unavailable_in_country") || hasError("restricted_by_geo") || hasError("restricted_by_ip") -> {
                                    R.string.unavailable_in_your_country
                                }
                                hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED) || hasError("invalid_access_token") ||
                                        hasError("user_authentication_required") -> {
                                    R.string.authorization_required
                                }
                                hasError("invalid_device_token") || hasError("device_authentication_required") -> {
                                    R.string.unknown_device
                                }
                                hasError("maximum_number_of_profiles_reached") -> {
                                    R.string.error_maximum_profiles_number
                                }
                                hasError("cannot_delete_self") || hasError("cannot_delete_account_creator") -> {
                                    R.string.cannot_delete_self_profile
                                }
                                hasStatus(HttpURLConnection.HTTP_NOT_FOUND) -> {
                                    R.string.not_found
                                }
                                else -> null
                            }?.let { resources.getString(it) }
                        } ?: (resources.getString(R.string.unknown_server_error) + " (http ${it.status})")
                    }
                    is OfflineError -> ApplicationBase.getInstance().resources.getString(R.string.no_internet_connection)
                    else -> ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)
                }
            }
            // Null here means success and is still emitted, so the screen can close or confirm.
            eventSubmitResult.emit(error)
        }
    }

    /**
     * Looks up the account's profiles and returns the name of the first one marked as account
     * creator; any failure, or no such profile, gives an empty string.
     */
    private suspend fun getUsernameIfAuthorizedBySocial(): String {
        return withContext(Dispatchers.IO) {
            runCatching {
                OfflineModeManager.waitFor(true)
                userRepository.profilesForAccount()
            }
        }.getOrNull()?.let {
            it.firstOrNull { it.isAccountCreator }?.name
        }.orEmpty()
    }
}
