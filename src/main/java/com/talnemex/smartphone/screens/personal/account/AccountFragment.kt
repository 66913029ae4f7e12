/*
 * Shows the account screen in one of two layouts. When a profile exists, it shows a three-page
 * tabbed pager (options, profiles, help). Otherwise it shows a list of buttons leading to sign-in,
 * promo code, settings, FAQ, feedback and about. initializeView wires the pager, tab titles and
 * click handlers once; onViewLifecycleCreated then sets the toolbar title and collects
 * UserInfo.profileFlow while resumed, switching layouts on each emission. The options menu adds an
 * avatar that opens profile editing behind a PIN check, or sign-in when there is no profile. Every
 * click goes through a local debouncer.
 */
package com.talnemex.smartphone.screens.personal.account

import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.setSingleLine
import com.talnemex.common.widgets.AvatarView
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentAccountBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.personal.account.help.AccountHelpFragment
import com.talnemex.smartphone.screens.personal.account.options.AccountOptionsFragment
import com.talnemex.smartphone.screens.personal.account.profiles.AccountProfilesFragment
import com.talnemex.tools.dev.menu.DevMenu
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountFragment :
    MvvmDiFragment<FragmentAccountBinding, AccountViewModel>(
        FragmentAccountBinding::inflate,
        AccountViewModel::class
    ) {

    override val toolbar: Toolbar get() = binding.accountToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.apply {
            divider.setBackgroundColorStateList(R.color.material_on_background_disabled)

            accountViewPager.adapter = AccountPageAdapter(this@AccountFragment)
            // Tab titles are keyed by the same positions as AccountPageAdapter.createFragment, so
            // both must change together; a position outside 0..2 gets a null title.
            TabLayoutMediator(accountTabs, accountViewPager) { tab, pos ->
                tab.setSingleLine()
                tab.text = when (pos) {
                    0 -> R.string.account
                    1 -> R.string.profiles
                    2 -> R.string.settings
                    else -> null
                }?.let { context?.string(it) }
            }.attach()

            accountUnauthorizedSignIn.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionSignIn())
            }
            accountUnauthorizedPromocode.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionAccountToPromocode())
            }
            accountUnauthorizedSettings.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionAccountToSettings())
            }
            accountUnauthorizedFaq.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionAccountToFaq())
            }
            accountUnauthorizedFeedback.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionAccountToFeedback())
            }
            accountUnauthorizedAbout.clicksDebounced {
                findNavController().navigate(AccountFragmentDirections.actionAccountToAbout())
            }

            // Visibility is read once at view setup, so enabling the dev menu later has no effect
            // until the view is recreated.
            devMenu.isVisible = DevMenu.getInstance().isDevMenuEnabled
            devMenu.clicksDebounced {
                DevMenu.getInstance().show()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        val isAuthEnabled = UserInfo.isAuthEnabled
        // isAuthEnabled is read once here and captured by the collector below, so the title and
        // the sign-in buttons stay consistent for this view's lifetime.
        toolbar.title = getString(if (isAuthEnabled) R.string.account_fragment_title else R.string.settings)

        viewScope.launch {
            // flowWithLifecycle stops collecting below RESUMED and restarts on resume, when the
            // flow's current value is delivered again; collectLatest drops an unfinished update
            // when a newer profile arrives.
            UserInfo.profileFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { profile ->
                    val isProfileVisible = profile !== null
                    binding.apply {
                        accountTabs.isVisible = isProfileVisible
                        divider.isVisible = isProfileVisible
                        accountViewPager.isVisible = isProfileVisible

                        // Example: with no profile and auth disabled, the hint, sign-in and
                        // promo-code buttons hide, while settings, feedback and about still show.
                        val isSignInVisible = !isProfileVisible && isAuthEnabled
                        accountUnauthorizedHint.isVisible = isSignInVisible
                        accountUnauthorizedSignIn.isVisible = isSignInVisible
                        accountUnauthorizedPromocode.isVisible = isSignInVisible

                        accountUnauthorizedSettings.isVisible = !isProfileVisible
                        // FAQ needs both no profile and data.showFaq.
                        accountUnauthorizedFaq.isVisible = !isProfileVisible && data.showFaq
                        accountUnauthorizedFeedback.isVisible = !isProfileVisible
                        accountUnauthorizedAbout.isVisible = isProfileVisible.not()
                    }
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The callback can run again on an existing menu; checking for avatarItem first keeps the
        // menu from being inflated twice.
        if (menu.findItem(com.talnemex.smartphone.R.id.avatarItem) == null) {
            inflater.inflate(R.menu.default_menu, menu)
            menu.findItem(com.talnemex.smartphone.R.id.avatarItem)?.actionView?.apply {
                findViewById<AvatarView>(R.id.avatar)?.apply {
                    clicksDebounced {
                        // The profile is read at click time, not when the menu was built, so the
                        // target reflects the latest sign-in state.
                        UserInfo.profileFlow.value?.let {
                            runWithPinCheck(PinManager.PinCheckReason.EditProfile(it)) {
                                findNavController().navigate(AccountFragmentDirections.actionAccountToEditProfile(it))
                            }
                        } ?: findNavController().navigate(AccountFragmentDirections.actionSignIn())
                    }

                    // The avatar is set only when the menu is created; the profile collector above
                    // does not refresh it.
                    setAvatar(UserInfo.profile)
                }

                setSomePaddings(
                    start = resources.getDimensionPixelOffset(R.dimen.text_padding),
                    end = resources.getDimensionPixelOffset(R.dimen.text_padding)
                )
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    // Ignores clicks that come within 400 ms of the last handled one.
    private inline fun View.clicksDebounced(crossinline action: () -> Unit) {
        // Each view gets its own lastClickTime, held by its listener's closure; starting at 0
        // compares the first click against time since boot.
        var lastClickTime = 0L
        setOnClickListener {
            // Example: a click at 1000 ms runs and stores 1000, a click at 1300 is dropped (300 <
            // 400), and one at 1450 runs (450 ≥ 400), since dropped clicks never update
            // lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            action()
        }
    }

    /**
     * Tied to this fragment's lifecycle, so pages are created on demand and their state survives
     * paging away.
     */
    class AccountPageAdapter(fragment: AccountFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 3

        /**
         * Positions here must match the titles set in initializeView; the else branch is not
         * reached while getItemCount returns 3.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> AccountOptionsFragment()
            1 -> AccountProfilesFragment()
            2 -> AccountHelpFragment()
            else -> throw IllegalStateException("Wrong page number")
        }
    }
}
