/*
 * Resolves the user repository from a Toothpick subscope and fetches the views summary once. The
 * mapped result is given to a PageStateHandler as the screen's state flow.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import toothpick.Scope
import toothpick.ktp.KTP

class ViewSummaryViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ViewSummaryViewModel::class)
) : ViewModel() {

    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)

    val stateHandler = PageStateHandler(
        observeSummaryState(),
        true,
    )

    private fun observeSummaryState(): Flow<ViewSummaryState> {
        // The repository call and the mapping to ViewSummaryState both run inside the asFlow
        // block.
        return asFlow {
            ViewSummaryState.fromDto(userRepository.viewSummary())
        }
    }
}
