/*
 * Shows the help section of the account screen: rows for settings, FAQ, about, feedback and a
 * developer menu, each opening its target through the account navigation actions. Its view model
 * wraps the AccountViewModel taken from the parent fragment's ViewModelProvider, so both use one
 * instance, and the FAQ flag comes from there. The visibility of the FAQ and developer rows is
 * fixed when the view is initialized.
 */
package com.talnemex.smartphone.screens.personal.account.help

import android.os.Bundle
import android.os.SystemClock
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.talnemex.smartphone.databinding.FragmentAccountHelpBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections
import com.talnemex.smartphone.screens.personal.account.AccountViewModel
import com.talnemex.tools.dev.menu.DevMenu
import kotlinx.coroutines.flow.StateFlow

/**
 * requireParentFragment throws if this fragment has no parent fragment, so the view-model lambda
 * works only when the fragment is nested in one.
 */
class AccountHelpFragment : MvvmDiFragment<FragmentAccountHelpBinding, AccountHelpViewModel>(
    FragmentAccountHelpBinding::inflate,
    AccountHelpViewModel::class,
    { AccountHelpViewModel(ViewModelProvider(requireParentFragment()).get(AccountViewModel::class.java)) }
) {
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            accountHelpFaq.isVisible = data.showFaq
            // Each click listener ignores repeated clicks within 400 ms
            var settingsClickTime = 0L
            accountHelpSettings.setOnClickListener {
                // For example, an accepted click at 5,000 ms stores 5,000. A click at 5,300 gives
                // 300 < 400 and is dropped, while a click at 5,450 gives 450 and navigates.
                if (SystemClock.elapsedRealtime() - settingsClickTime < 400L) return@setOnClickListener
                settingsClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountFragmentDirections.actionAccountToSettings())
            }
            var faqClickTime = 0L
            accountHelpFaq.setOnClickListener {
                if (SystemClock.elapsedRealtime() - faqClickTime < 400L) return@setOnClickListener
                faqClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountFragmentDirections.actionAccountToFaq())
            }
            var aboutClickTime = 0L
            accountHelpAbout.setOnClickListener {
                if (SystemClock.elapsedRealtime() - aboutClickTime < 400L) return@setOnClickListener
                aboutClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountFragmentDirections.actionAccountToAbout())
            }
            var feedbackClickTime = 0L
            accountHelpFeedback.setOnClickListener {
                if (SystemClock.elapsedRealtime() - feedbackClickTime < 400L) return@setOnClickListener
                feedbackClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountFragmentDirections.actionAccountToFeedback())
            }
            // Checked only here, so turning the developer menu on later shows the row only after
            // the view is initialized again.
            devMenu.isVisible = DevMenu.getInstance().isDevMenuEnabled()
            var devMenuClickTime = 0L
            devMenu.setOnClickListener {
                if (SystemClock.elapsedRealtime() - devMenuClickTime < 400L) return@setOnClickListener
                devMenuClickTime = SystemClock.elapsedRealtime()
                DevMenu.getInstance().show()
            }
        }
    }

    // Passes the view model's loading flow to the base fragment.
    override val loading: StateFlow<Boolean> get() = data.loading

    // Returns false so the base fragment is told not to apply status bar padding to this view.
    override val useStatusBarPadding: Boolean get() = false
}
