/*
 * Shows the payments history screen as a Compose fragment whose PaymentsHistoryViewModel comes
 * from the given factory lambda. Screen hides the toolbar, then hands the view model's page state
 * handler to BindPageToComposable together with a sign-in navigation lambda and a prebuilt content
 * lambda.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import com.talnemex.common.features.viewmodels.personal.paymentsHistory.PaymentsHistoryViewModel
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment

class PaymentsHistoryFragment : ComposeFragment<PaymentsHistoryViewModel>(
    PaymentsHistoryViewModel::class,
    { PaymentsHistoryViewModel() },
    false
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every composition of Screen, so the toolbar stays hidden whenever this
        // screen is drawn.
        showToolbar.value = false
        // The first lambda opens sign-in; the second draws the loaded payments.
        BindPageToComposable(
            data.stateHandler,
            { findNavController().navigate(R.id.actionSignIn) },
            content = `ComposableSingletons$PaymentsHistoryFragmentKt`.lambda_1,
        )
    }
}
