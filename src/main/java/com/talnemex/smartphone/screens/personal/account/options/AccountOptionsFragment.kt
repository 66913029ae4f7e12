/*
 * Shows the account options screen and wires each option row to its action. initializeView sets
 * the remote-search row's visibility once and attaches debounced click handlers: one calls the
 * view model's signOut and the rest navigate through AccountFragmentDirections.
 * onViewLifecycleCreated starts two collectors that run while the fragment is resumed. One shows
 * sign-out errors as a snackbar, and the other toggles the payment cards row.
 */
package com.talnemex.smartphone.screens.personal.account.options

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.talnemex.smartphone.databinding.FragmentAccountOptionsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountOptionsFragment : MvvmDiFragment<FragmentAccountOptionsBinding, AccountOptionsViewModel>(
    FragmentAccountOptionsBinding::inflate,
    AccountOptionsViewModel::class,
    { AccountOptionsViewModel() }
) {

    // Hands the view model's loading flow to the base type, which declares this property.
    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            // Read once during view setup and not observed, so a later change in showRcuSearch
            // shows only when the view is set up again.
            accountOptionsFindRemoteController
                .isVisible = data.showRcuSearch

            with(accountOptionsExit) {
                // Each row gets its own lastClickTime, so quick taps on two different rows are not
                // blocked by each other.
                setOnClickWithDoubleCheck {
                    data.signOut()
                }
            }
            with(accountOptionsEditAccount) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToEditAccount())
                }
            }
            with(accountOptionsSecurity) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToSecurity())
                }
            }
            with(accountOptionsChangePassword) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToChangePassword())
                }
            }
            with(accountOptionsPromocode) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToPromocode())
                }
            }
            with(accountOptionsMyPaymentCards) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToPaymentCards())
                }
            }
            with(accountOptionsViewSummary) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToViewSummary())
                }
            }
            with(accountOptionsMyDevices) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToDevices())
                }
            }
            with(accountOptionsSubscriptions) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToSubscriptionsAndPayments())
                }
            }
            with(accountOptionsDownloads) {
                setOnClickWithDoubleCheck {
                    findNavController().navigate(AccountFragmentDirections.actionAccountToDownloads())
                }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            // flowWithLifecycle stops collecting when the fragment's lifecycle drops below RESUMED
            // and restarts it on return. collectLatest cancels a handler that is still running
            // when a new value arrives.
            viewScope.launch {
                data.eventSignOutError
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest {
                        // The view is null once it has been destroyed, and then the message is
                        // dropped.
                        view?.let { view ->
                            Snackbar.make(view, it, Snackbar.LENGTH_SHORT).show()
                        }
                    }
            }
            viewScope.launch {
                data.isPaymentCardsShown
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest {
                        // This flow alone decides the row's visibility after the view is set up.
                        accountOptionsMyPaymentCards.isVisible = it
                    }
            }
        }
    }

    override val useStatusBarPadding: Boolean
        get() = false

}

// Ignores clicks that come within 400 ms of the last handled one.
private inline fun View.setOnClickWithDoubleCheck(crossinline onClick: (View) -> Unit) {
    // This is held per view by the listener's closure. Starting at 0 lets the first click through
    // unless it comes within 400 ms of boot.
    var lastClickTime = 0L
    setOnClickListener {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot block or release
        // clicks. For example, a click at 10000 is handled, one at 10300 is ignored with the
        // stored time left at 10000, and one at 10450 is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
        // The time is stored before onClick runs, so a slow handler still counts from the tap.
        lastClickTime = SystemClock.elapsedRealtime()
        onClick(it)
    }
}
