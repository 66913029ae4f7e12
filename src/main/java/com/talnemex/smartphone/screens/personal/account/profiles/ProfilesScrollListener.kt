/*
 * Hides the create-new button while the profile list scrolls. When scrolling stops, it shows the
 * button again only if the fragment's addProfileVisible value is true at that moment.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.recyclerview.widget.RecyclerView

import com.talnemex.smartphone.databinding.FragmentAccountProfilesBinding

class ProfilesScrollListener(
    private val binding: FragmentAccountProfilesBinding,
    private val fragment: AccountProfilesFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        with(binding.accountProfilesCreateNew) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (fragment.data.addProfileVisible.value) {
                    show()
                } else {
                    hide()
                }
            } else {
                // Dragging and settling both land here, so the button stays hidden through a fling
                // until the list comes to a full stop.
                hide()
            }
        }
    }
}
