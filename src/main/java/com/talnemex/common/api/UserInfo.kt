/*
 * Holds the signed-in user's access token, current profile and current account as process-wide
 * state, persisting each value and restoring it at startup. Changing the token saves it, refreshes
 * profile and account in the background, and notifies listeners of the account change. Profile and
 * account are exposed as state flows, which also feed the derived PIN requirement. The background
 * refresh waits for connectivity and retries with growing delays until it succeeds, or gives up
 * early if cached values already exist.
 */
package com.talnemex.common.api

import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.items.AccessToken
import com.talnemex.common.users.UserChangeNotifier
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

object UserInfo {

    /**
     * Restored from shared preferences when the object is first used, so the other initializers
     * below can rely on isAuthorized.
     */
    @Volatile
    internal var tokenInstance: AccessToken? = AccessToken.readFromSharedPreferences(TvApplication.instance)
        set(value) {
            // Double-checked: the outer test skips locking for no-op writes, the inner one stops
            // two threads from both applying the same change.
            if (value != field) {
                synchronized(this) {
                    if (value != field) {
                        // On sign-out the token client's HTTP cache is evicted so responses cached
                        // under the old token are not served; a failed eviction is only logged.
                        if (value == null) {
                            try {
                                ApiClient.tokenClient.cache?.evictAll()
                            } catch (e: IOException) {
                                LogTv.e(this, e)
                            }
                        }

                        AccessToken.saveToSharedPreferences(value)
                        field = value

                        // Reloading before notifying means listeners run after any stale profile
                        // and account refresh has been cancelled and restarted.
                        reloadProfileAndAccount()

                        UserChangeNotifier.getInstance().onAccountChanged()
                    }
                }
            }
        }

    /**
     * Renames the JVM getter, which would otherwise clash with the isAuthorized() function below.
     */
    @get:JvmName("isAuthorizedValue")
    val isAuthorized: Boolean
        get() = tokenInstance != null

    fun isAuthorized() = isAuthorized

    internal val tokenString: String?
        get() = tokenInstance?.accessToken

    @Volatile
    var profile: ProfileItem? = if (isAuthorized) {
        ProfileItem.restoreFromPreferences()
    } else {
        ProfileItem.clearFromPreferences()
        null
    }
        internal set(value) {
            // Every stored profile is marked current, e.g. a profile passed with isCurrent false
            // is saved as a copy with isCurrent true.
            val actualValue = when {
                value == null -> null
                value.isCurrent -> value
                else -> value.copy(isCurrent = true)
            }

            if (actualValue != field) {
                if (actualValue != null) {
                    actualValue.saveToPreferences()
                } else {
                    ProfileItem.clearFromPreferences()
                }

                // The change event fires only when the id differs, so editing the same profile
                // updates the flow but not the event.
                if (actualValue?.id != field?.id) {
                    profileChangedEventMutable.tryEmit(Unit)
                }

                field = actualValue
                profileFlowMutable.value = actualValue
            }
        }

    private val profileFlowMutable = stateFlow<ProfileItem?>(profile)

    val profileFlow = profileFlowMutable.asStateFlow()

    private val profileChangedEventMutable = eventFlow<Unit>()

    val profileChangedEvent = profileChangedEventMutable.asSharedFlow()

    @Volatile
    var account: AccountItem? = if (isAuthorized) {
        AccountItem.restoreFromPreferences()
    } else {
        AccountItem.clearFromPreferences()
        null
    }
        internal set(value) {
            if (value != field) {
                if (value != null) {
                    value.saveToPreferences()
                } else {
                    AccountItem.clearFromPreferences()
                }
                field = value

                accountFlowMutable.value = value
            }
        }

    private val accountFlowMutable = stateFlow<AccountItem?>(account)

    val accountFlow = accountFlowMutable.asStateFlow()

    /**
     * True only when both are loaded, the account has both PIN and parental control enabled, and
     * the profile is restricted as a kid.
     */
    val askPin = combine(profileFlow, accountFlow) { profile, account ->
        profile != null && account != null &&
                account.pinEnabled && account.parentalControlEnabled &&
                profile.isRestrictedAsKid
    }

    val isAuthEnabled: Boolean
        get() = RepoSet.config.isAuthEnabled()

    /**
     * Sign-in is required only when the config enables auth and no token is held.
     */
    internal val isAuthNeeded: Boolean
        get() = isAuthEnabled && !isAuthorized

    private var reloadProfileAndAccountJob: Job? = null

    init {
        runOnceWhenForeground {
            reloadProfileAndAccount()
        }
    }

    private fun reloadProfileAndAccount() {
        // Cancelling first keeps at most one refresh running, so a fast token change cannot leave
        // an older refresh fetching for a different user.
        reloadProfileAndAccountJob?.cancel()
        if (isAuthorized) {
            reloadProfileAndAccountJob = GlobalScope.launch(Dispatchers.IO) {
                // With cached values present, the first attempt waits 2 s to avoid frequent
                // refreshes while offline.
                var delayPeriod = 2000L

                //if profile and account was already restored from cache then avoid frequent refresh if offline
                if (profile != null && account != null) {
                    delay(delayPeriod)
                }

                while (true) {
                    try {
                        ConnectionManager.waitUntilOnlineSuspend()

                        RepoSet.user.currentProfile()
                        RepoSet.user.currentAccount()
                        break
                    } catch (t: Throwable) {
                        //if profile and account was already restored from cache then don't propagate error
                        //it is not important if profiles or accounts was not updated
                        if (profile != null && account != null) {
                            break
                        } else {
                            //in this case just retry after some time
                            delayPeriod = (delayPeriod * 2).coerceAtMost(TimeUnit.MINUTES.toMillis(1))
                            delay(delayPeriod)
                        }
                    }
                }
            }
        } else {
            // Without a token, both setters clear their preferences and push null to their flows.
            profile = null
            account = null
        }
    }
}
