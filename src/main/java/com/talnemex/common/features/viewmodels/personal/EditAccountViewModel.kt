package com.talnemex.common.features.viewmodels.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Holds the state of the account edit screen. Fields are filled by loadProfileAndAccount, changes
 * are tracked by comparing with server values, and submit sends them.
 */
class EditAccountViewModel : ViewModel() {

    // Событие прихода результата сохранения аккаунта
    // В качестве результата : null - успешное сохранение, иначе текст ошибки сохранения
    val eventSubmitResult: MutableSharedFlow<String?> = eventFlow()

    // Флаг загрузки
    val loading = stateFlow(true)

    // Ошибка загрузки. Если загрузить этот экран не получилось,
    // то эта ошибка фатальная и нужно показать соответствующую
    val fatalError: MutableStateFlow<AccountError?> = stateFlow(null)

    // Имя пользователя
    val userName = stateFlow("")

    // Включены уведомления
    val notificationsEnabled = stateFlow(UserInfo.profile?.isAdsEnabled ?: false)

    // Email аккаунта
    val email = stateFlow("")

    // Флаг возможности редактирования email
    // (Если сменить email нельзя для текущего способа авторизации )
    val emailEditEnabled = stateFlow(true)

    // Флаг наличия авторизации через facebook
    val facebookEnabled = stateFlow(false)

    // Флаг наличия авторизации через vk
    val vkEnabled = stateFlow(false)

    // Флаг наличия авторизации через ok
    val okEnabled = stateFlow(false)

    // Флаг наличия авторизации через google
    val googleEnabled = stateFlow(false)

    // Флаг что аккаунт изменен
    val accountChanged = stateFlow(false)

    // Флаг что настройки профиля изменены
    val profileChanged = stateFlow(false)

    // Email, last received from the server
    private var serverEmail = ""


    // Загрузить данные профиля и аккаунта
    fun loadProfileAndAccount() {
        viewModelScope.launch {
            // collectLatest cancels an unfinished account load when a new profile arrives. Each
            // emission reloads the account.
            UserInfo.profileFlow.collectLatest { profile ->

                if (profile == null) {
                    // Without a profile, the screen can only show the unauthorized error. The
                    // loading flag is left as it was.
                    fatalError.value = AccountError.UnauthorizedError()
                    return@collectLatest
                }

                loading.value = true
                val accountResult = withContext(Dispatchers.IO) {
                    // Failures of the wait and of the request are both caught here and end up in
                    // fatalError.
                    runCatching {
                        OfflineModeManager.waitFor(true)
                        RepoSet.user.currentAccount()
                    }
                }
                loading.value = false

                accountResult.exceptionOrNull()
                    ?.let { fatalError.value = AccountError.fromThrowable(it) }

                if (accountResult.isSuccess) {
                    val account = accountResult.getOrThrow()

                    // Clears an error left by an earlier profile emission once a later load
                    // succeeds.
                    fatalError.value = null
                    // The social fallback is queried only when the account has no username. If
                    // that query fails, the name is empty.
                    userName.value = account.username ?: getUsernameIfAuthorizedBySocial()
                    serverEmail = account.email.orEmpty()
                    email.value = serverEmail

                    coroutineScope {
                    // Слушаем изменения данных аккаунта. Если введенное значение отличается от полученного
                    // с сервера, то отмечаем что аккаунт изменен
                    launch { email.collect { if (it != serverEmail) accountChanged.value = true } }

                    // Слушаем изменения данных профиля. Если введенное значение отличается от полученного
                    // с сервера, то отмечаем что данные профиля изменены
                    launch { notificationsEnabled.collect { if (it != profile.isAdsEnabled) profileChanged.value = true } }
                    }
                }
            }
        }
    }

    // Отправить изменения
    fun submit(): Boolean {
        // Returns false when there is nothing to send or no signed-in user. The save runs
        // asynchronously, and its outcome arrives through eventSubmitResult.
        if (UserInfo.account != null && UserInfo.profile != null && (accountChanged.value || profileChanged.value)) {
            viewModelScope.launch { saveAccountIfNeed() }
            return true
        }
        return false
    }

    // TODO : А профиль?!

    private suspend fun saveAccountIfNeed() {
        // Only the email is sent. Nothing is emitted when the account is unchanged.
        if (accountChanged.value) {
            loading.value = true
            // Read before switching threads, so edits made during the request do not change what
            // is sent.
            val emailToSubmit = email.value
            val saveResult = withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.updateAccount(emailToSubmit)
                }
            }
            loading.value = false

            if (saveResult.isSuccess) {
                saveResult.getOrThrow().let {
                    serverEmail = it.email.orEmpty()
                    email.value = serverEmail
                    accountChanged.value = false
                }
            }

            // Emits null on success and a message on failure.
            eventSubmitResult.emit(
                saveResult.exceptionOrNull()?.let {
                    val res = ApplicationBase.getInstance().resources
                    when (it) {
                        is ApiError -> when {
                            it.hasStatus(429) -> R.string.too_many_tries// 429 too many tries
                            it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                            it.hasError("invalid_credentials") || it.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                            it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                            it.hasError("invalid_password") -> R.string.invalid_password_error
                            it.hasError("not_confirmed") -> R.string.user_not_confirmed
                            it.hasError("invalid_api_parameter") || it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                            it.hasError("service_unavailable_in_country") || it.hasError("restricted_by_geo") || it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                            it.hasStatus(401) || it.hasError("invalid_access_token") || it.hasError("user_authentication_required") -> R.string.authorization_required // 401
                            it.hasError("invalid_device_token") || it.hasError("device_authentication_required") -> R.string.unknown_device
                            it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                            it.hasError("too_many_devices") -> R.string.devices_limit_reached
                            it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile // Cannot delete self profile.
                            it.hasError("pin_already_set") -> R.string.pin_already_set
                            it.hasStatus(404) -> R.string.not_found
                            else -> null
                        }?.let { resource -> res.getString(resource) }
                            ?: "${res.getString(R.string.unknown_server_error)} (http ${it.status}${it.errors?.firstOrNull()?.let { ", $it" }.orEmpty()})"

                        is OfflineError -> res.getString(R.string.no_internet_connection)

                        else -> res.getString(R.string.unknown_server_error)
                    }
                }


            )
        }
    }

    // Получить имя пользователя для случая когда он авторизован через соцсеть
    // Ищет владельца аккаунта в списке профилей аккаунта
    private suspend fun getUsernameIfAuthorizedBySocial(): String = withContext(Dispatchers.IO) {
        runCatching {
            OfflineModeManager.waitFor(true)
            RepoSet.user.profilesForAccount()
        }
    }.getOrNull()?.let { profiles -> profiles.firstOrNull { it?.isAccountCreator == true }?.name }.orEmpty()
}
