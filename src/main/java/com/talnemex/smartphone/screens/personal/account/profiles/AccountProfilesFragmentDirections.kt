/*
 * Builds the navigation action from the account profiles page to profile editing or creation. The
 * action carries the profile and the whoIsWatching flag as arguments.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.smartphone.R

class AccountProfilesFragmentDirections private constructor() {
    /**
     * Opens the editor of [profile], or profile creation when there is none.
     */
    private data class ToEditProfileFragment(
        private val profile: ProfileItem?,
        private val whoIsWatching: Boolean
    ) : NavDirections {
        /**
         * Fixed at construction: a non-null profile gives destinationEditProfile, and null gives
         * destinationCreateProfile.
         */
        override val actionId: Int =
            if (profile != null) R.id.destinationEditProfile else R.id.destinationCreateProfile

        /**
         * A new bundle is built on each read; for profile creation the "profile" entry holds null.
         */
        override val arguments
            get() = bundleOf("profile" to profile, "whoIsWatching" to whoIsWatching)
    }

    companion object {
        fun toEditProfileFragment(profile: ProfileItem? = null, whoIsWatching: Boolean): NavDirections =
            ToEditProfileFragment(profile, whoIsWatching)
    }
}
