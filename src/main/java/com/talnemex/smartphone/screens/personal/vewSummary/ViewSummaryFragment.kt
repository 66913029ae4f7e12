/*
 * Shows the view summary page as a Compose screen: it sets the toolbar title and binds the view
 * model's state handler to the page content.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable

import com.talnemex.common.R
import com.talnemex.common.features.viewmodels.personal.vewSummary.ViewSummaryViewModel
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.smartphone.screens.base.ComposeFragment

class ViewSummaryFragment : ComposeFragment<ViewSummaryViewModel>(
    ViewSummaryViewModel::class,
    { ViewSummaryViewModel() },
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs on every recomposition, so the title is set again each time Screen is redrawn.
        stateToolbarTitle.value = getString(R.string.view_summary)

        BindPageToComposable(
            data.stateHandler,
            content = `ComposableSingletons$ViewSummaryFragmentKt`.lambda_2,
        )
    }
}
