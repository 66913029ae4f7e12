/*
 * Builds the navigation directions for every action that leaves the account screen, ready to pass
 * to a NavController. Actions with no argument return an ActionOnlyNavDirections that holds only
 * the action id. The three actions that take an argument return private data classes that pair the
 * id with a Bundle, rebuilt each time arguments is read. The sign-in action comes from the
 * graph-wide NavigationGraphDirections instead of being defined here.
 */
package com.talnemex.smartphone.screens.personal.account

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.smartphone.NavigationGraphDirections
import com.talnemex.smartphone.R
import java.io.Serializable

class AccountFragmentDirections {
    companion object {
        fun actionAccountToEditAccount(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToEditAccount)

        /**
         * The profile may be null, and the bundle then holds a null value under the "profile" key.
         */
        fun actionAccountToEditProfile(profile: ProfileItem?): NavDirections =
            ActionAccountToEditProfile(profile)

        fun actionAccountToSecurity(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToSecurity)

        fun actionAccountToChangePassword(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToChangePassword)

        fun actionAccountToPromocode(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToPromocode)

        fun actionAccountToSettings(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToSettings)

        fun actionAccountToFaq(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToFaq)

        fun actionAccountToAbout(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToAbout)

        fun actionAccountToFeedback(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToFeedback)

        fun actionAccountToSubscriptionsAndPayments(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToSubscriptionsAndPayments)

        /**
         * Defaults to false, so a call with no argument puts isNavigationPage = false into the
         * bundle.
         */
        fun actionAccountToDownloads(isNavigationPage: Boolean = false): NavDirections =
            ActionAccountToDownloads(isNavigationPage)

        /**
         * Defaults to false, so the devices screen gets deviceLimitReached = false unless the
         * caller sets it.
         */
        fun actionAccountToDevices(deviceLimitReached: Boolean = false): NavDirections =
            ActionAccountToDevices(deviceLimitReached)

        fun actionAccountToPaymentCards(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToPaymentCards)

        fun actionAccountToViewSummary(): NavDirections =
            ActionOnlyNavDirections(R.id.actionAccountToViewSummary)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()
    }

    /**
     * Being a data class, two instances with equal profiles compare equal. The profile goes into a
     * Bundle only when arguments is read.
     */
    private data class ActionAccountToEditProfile(
        private val profile: ProfileItem? = null
    ) : NavDirections {
        override val actionId = R.id.actionAccountToEditProfile

        /**
         * The casts below run only after the matching isAssignableFrom check has passed, so each
         * cast fits the runtime type.
         */
        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The storage form depends on ProfileItem's type and is checked by reflection on
                // each read. Parcelable wins when both apply and Serializable is the fallback. If
                // ProfileItem is neither, the bundle comes back empty.
                if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java)) {
                    result.putParcelable("profile", this.profile as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
                    result.putSerializable("profile", this.profile as Serializable?)
                }
                return result
            }
    }

    private data class ActionAccountToDownloads(
        private val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.actionAccountToDownloads

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The Boolean is stored directly under its argument name, with no type check,
                // unlike the profile.
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    private data class ActionAccountToDevices(
        private val deviceLimitReached: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.actionAccountToDevices

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The flag is stored as given, so it is false when the caller used the default.
                result.putBoolean("deviceLimitReached", this.deviceLimitReached)
                return result
            }
    }
}
