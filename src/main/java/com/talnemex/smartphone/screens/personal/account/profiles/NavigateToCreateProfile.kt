/*
 * A function object that sends the fragment's router to the create-profile destination, so it can
 * be handed over as a deferred callback.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import com.talnemex.smartphone.R

internal class NavigateToCreateProfile(private val fragment: AccountProfilesFragment) : () -> Unit {

    override fun invoke() {
        fragment.router.navigate(R.id.destinationCreateProfile)
    }
}
