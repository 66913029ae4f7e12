/*
 * A profile-list fragment that reads whoIsWatching through navArgs and builds a list adapter whose
 * rows switch profiles and, outside who-is-watching mode, open profile editing. Editing first goes
 * through runWithPinCreateWarning. Switching is delegated to the view model, and the screen goes
 * back once profileSwitched emits.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.users.security.PinManager
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.common.runWithPinCreateWarning
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections

class AccountProfilesFragment : MvvmBaseFragment<AccountProfilesFragmentBinding, AccountProfilesViewModel>() {
    private val data by navArgs<AccountProfilesFragmentArgs>()

    /**
     * Built on first use, so data is read only after the arguments are available.
     */
    private val profileAdapter by lazy {
        DiffAdapterFactory.create<Unit> {
            register<ProfileItem>(R.layout.item_profile) {
                AccountProfilesViewHolder(
                    it,
                    ::switchProfile,
                    // Editing is not offered in the "who is watching" mode
                    if (data.whoIsWatching) null else {
                        { item ->
                            runWithPinCreateWarning(binding.composeView, PinManager.PinCheckReason.EditProfile(item)) {
                                // The edit screen is reached through the account screen's
                                // navigation action, with the chosen profile as its argument.
                                findNavController().navigate(AccountFragmentDirections.actionAccountToEditProfile(item))
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * The profileSwitched collector is registered inside the callback given to
     * viewModel.switchProfile, so nothing waits for the switch until that callback runs.
     */
    fun switchProfile(item: ProfileItem) {
        viewModel.switchProfile(item) {
            viewModel.profileSwitched.collectWhenStarted { goBack() }
        }
    }
}
