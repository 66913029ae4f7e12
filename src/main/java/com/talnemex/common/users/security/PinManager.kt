/*
 * Decides whether an action must ask for the account PIN, based on the current account and profile
 * from UserInfo and on how long ago the PIN was last verified. A verification recorded by
 * pinVerified suppresses further checks for a short window, and every profile emission clears it.
 * needPinCheck gives a one-off answer for a given reason.
 * observeIsPinCheckRequiredForParentalControl instead tracks account changes together with a timer
 * that flips when the window ends. PinCheckReason also supplies the title shown on the PIN prompt.
 */
package com.talnemex.common.users.security

import android.content.Context
import com.talnemex.common.R
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.stateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object PinManager {
    /**
     * Never cancelled, so the profile collector started in init runs for the life of the process.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private var lastPinVerificationTime: MutableStateFlow<Long> = stateFlow(0L)
    /**
     * Skip window in milliseconds after a successful verification.
     */
    private var pinValidationSkippingInterval = 500L

    init {
        // Each value from the profile flow clears the verification time, so after a profile switch
        // the PIN is asked again.
        scope.launch { UserInfo.profileFlow.collect { reset() } }
    }

    fun needPinCheck(reason: PinCheckReason): Boolean {
        val account = UserInfo.account
        val profile = UserInfo.profile
        return when (reason) {
            is PinCheckReason.AgeRestrictionForKid -> !isPinVerifiedRecently() &&
                    !UseCaseSet.ageRestrictionManager.isAgeConfirmed &&
                    account != null &&
                    account.pinEnabled &&
                    (profile?.isSetAsKid == true || account.parentalControlEnabled)

            is PinCheckReason.Purchase,
            is PinCheckReason.EditProfile,
            is PinCheckReason.CreateProfile,
            is PinCheckReason.DeleteProfile,
            is PinCheckReason.RemoveDevice,
            is PinCheckReason.PersonalDataEdit,
            is PinCheckReason.Unsubscribe,
            is PinCheckReason.DirectLogout -> !isPinVerifiedRecently() &&
                    account != null && account.pinEnabled

            is PinCheckReason.ChangeProfile -> {
                when {
                    // With no current profile, or on the account creator's profile, switching
                    // never needs the PIN.
                    profile == null || profile.isAccountCreator -> false
                    account != null &&
                            account.parentalControlEnabled &&
                            account.pinEnabled &&
                            !isPinVerifiedRecently() -> {
                        // Leaving a kid profile always needs the PIN. Otherwise it is needed only
                        // for a non-kid target whose restriction ordinal is higher, with null
                        // counting as Int.MAX_VALUE. Example: current 1, target 3 gives 1 < 3, so
                        // true; both null gives MAX < MAX, so false.
                        if (profile.isSetAsKid) {
                            true
                        } else !reason.profileToSet.isSetAsKid && (profile.ageRestriction?.ordinal
                            ?: Int.MAX_VALUE) < (reason.profileToSet.ageRestriction?.ordinal
                            ?: Int.MAX_VALUE)
                    }

                    else -> false
                }
            }
        }
    }

    fun pinVerified() {
        lastPinVerificationTime.value = System.currentTimeMillis()
    }

    fun reset() {
        // With zero, 0 + 500 is far below the current time, so isPinVerifiedRecently returns
        // false.
        lastPinVerificationTime.value = 0
    }

    /**
     * Example: verified at 1000 ms, this is still true at 1500 ms and false from 1501 ms.
     */
    private fun isPinVerifiedRecently() =
        lastPinVerificationTime.value + pinValidationSkippingInterval >= System.currentTimeMillis()

    /**
     * The negated timer makes the last value true once the window ends. combine emits again
     * whenever the account or the timer changes.
     */
    fun observeIsPinCheckRequiredForParentalControl(): Flow<Boolean> =
        combine(
            UserInfo.accountFlow,
            observeIsPinVerifiedRecently().map { !it }) { account: AccountItem?, pinCheckRequired: Boolean ->
            account != null && account.pinEnabled && account.parentalControlEnabled && pinCheckRequired
        }

    private fun observeIsPinVerifiedRecently(): Flow<Boolean> {
        // Computed when the function is called, not when the flow is collected, so a later
        // pinVerified call does not restart this timer.
        val timeLeft =
            lastPinVerificationTime.value + pinValidationSkippingInterval - System.currentTimeMillis()
        return flow {
            if (timeLeft <= 0) {
                emit(false)
            } else {
                emit(true)
                delay(timeLeft)
                emit(false)
            }
        }
    }

    sealed class PinCheckReason {
        object DirectLogout : PinCheckReason()
        object Purchase : PinCheckReason()
        object Unsubscribe : PinCheckReason()
        object RemoveDevice : PinCheckReason()
        object DeleteProfile : PinCheckReason()
        object CreateProfile : PinCheckReason()
        class EditProfile(private val profileToEdit: ProfileItem) : PinCheckReason()
        object PersonalDataEdit : PinCheckReason()
        class ChangeProfile(val profileToSet: ProfileItem) : PinCheckReason()
        object AgeRestrictionForKid : PinCheckReason()

        /**
         * Returns null when context is null. The when covers every subclass, so each new reason
         * needs its own title here.
         */
        fun getAskPinFragmentTitle(context: Context?) = context?.getString(
            when (this) {
                Purchase -> R.string.pin_reason_purchase
                Unsubscribe -> R.string.pin_reason_unsubscribe
                RemoveDevice -> R.string.pin_reason_remove_device
                DeleteProfile -> R.string.pin_reason_delete_profile
                CreateProfile -> R.string.pin_reason_create_profile
                is EditProfile -> R.string.pin_reason_edit_profile
                DirectLogout -> R.string.logout
                PersonalDataEdit -> R.string.pin_reason_edit_personal_data
                is ChangeProfile -> R.string.pin_reason_change_profile
                AgeRestrictionForKid -> R.string.pin_reason_age_for_kid
            }
        )
    }
}
