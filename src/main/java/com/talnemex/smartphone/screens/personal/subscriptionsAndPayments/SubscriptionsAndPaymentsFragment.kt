/*
 * Builds a tabbed screen of subscriptions, purchases and, when the config flag is on, payment
 * history. The view model's flag sets the page count to three or two. The pager adapter creates
 * one child fragment per position, and the tab mediator labels the same positions, so both `when`
 * blocks must keep the same order. The adapter and mediator are rebuilt on every initializeView,
 * and the pager restores its pages into them.
 */
package com.talnemex.smartphone.screens.personal.subscriptionsAndPayments

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.utils.setSingleLine
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSubscriptionsAndPaymentsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.paymentsHistory.PaymentsHistoryFragment
import com.talnemex.smartphone.screens.personal.subscriptions.SubscriptionsFragment
import com.talnemex.smartphone.screens.purchases.PurchasesFragment

class SubscriptionsAndPaymentsFragment :
    MvvmDiFragment<FragmentSubscriptionsAndPaymentsBinding, SubscriptionsAndPaymentViewModel>(
        FragmentSubscriptionsAndPaymentsBinding::inflate,
        SubscriptionsAndPaymentViewModel::class,
        { SubscriptionsAndPaymentViewModel() },
        // A new pager for each view: the pager restores its pages into a fresh adapter.
        retainState = false
    ) {

    override val toolbar get() = binding.toolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        with(binding) {
            // With the flag off, pagesCount is 2, so position 2 (payment history) is never created
            // or labelled.
            viewPager.adapter =
                SubscriptionsAndPaymentsPagerAdapter(
                    this@SubscriptionsAndPaymentsFragment,
                    pagesCount = if (data.showPaymentHistory) 3 else 2
                )
            divider.setBackgroundColorStateList(R.color.material_on_background_disabled)
            // attach() reads the pager's adapter, so the adapter must be set first; tab labels
            // follow the adapter's positions.
            TabLayoutMediator(tabs, viewPager) { tab, position ->
                tab.setSingleLine()
                // A position past 2 gets null text, and with no activity attached the text is also
                // null.
                tab.text = when (position) {
                    0 -> R.string.subscriptions
                    1 -> R.string.purchases
                    2 -> R.string.payments
                    else -> null
                }?.let { activity?.string(it) }
            }.attach()
        }
    }

    override val useStatusBarPadding: Boolean
        get() = true

    // Built from the fragment, so the pages live in this screen's child fragment manager and
    // follow its lifecycle.
    class SubscriptionsAndPaymentsPagerAdapter(
        fragment: SubscriptionsAndPaymentsFragment,
        private val pagesCount: Int
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = pagesCount

        /**
         * Only positions below pagesCount are requested; anything past 2 throws
         * IllegalStateException.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> SubscriptionsFragment()
            1 -> PurchasesFragment()
            2 -> PaymentsHistoryFragment()
            else -> error("Wrong page number")
        }
    }
}
