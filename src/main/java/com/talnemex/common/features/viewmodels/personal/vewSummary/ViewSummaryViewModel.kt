/*
 * ViewModel that shows the user's view summary: a flow loads it from the user repository, maps it
 * into ViewSummaryState and feeds a PageStateHandler.
 */
package com.talnemex.common.features.viewmodels.personal.vewSummary

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow

class ViewSummaryViewModel : ViewModel() {
    val stateHandler = PageStateHandler(
        observeSummaryState(),
        true
    )

    private fun observeSummaryState(): Flow<ViewSummaryState> =
        asFlow {
            ViewSummaryState.fromDto(RepoSet.user.viewSummary())
        }
}
