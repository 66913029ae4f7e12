/*
 * Shows the profile list. In who-is-watching mode it also leaves the screen when one profile
 * remains, and switches to a newly added profile by comparing against the fragment's lastProfiles.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.smartphone.screens.base.goBack
import kotlinx.collections.immutable.ImmutableList

internal class ProfilesListHandler(
    private val fragment: AccountProfilesFragment,
) {
    fun handle(list: ImmutableList<ProfileItem>) = with(fragment) {
        if (data.whoIsWatching) {
            if (list.size == 1) {
                // only one profile left, go back
                goBack()
            } else {
                // exactly one profile was added, switch to it
                if (lastProfiles.isNotEmpty()) {
                    // For example, last [A, B] and new [A, B, C] give a size gap of 1 and a set
                    // difference of {C}, so C is switched to. On the first list lastProfiles is
                    // empty, so nothing switches.
                    if (list.size - lastProfiles.size == 1) {
                        val newProfile = (list.toSet() - lastProfiles.toSet()).first()
                        switchProfile(newProfile)
                    }
                }
                lastProfiles = list
                profileAdapter.showItems(list)
            }
        } else {
            profileAdapter.showItems(list)
        }
    }
}
