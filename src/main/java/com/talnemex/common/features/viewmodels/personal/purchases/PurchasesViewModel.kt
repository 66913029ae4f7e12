/*
 * Shows the user's purchases as a paged list, restarting it when the account flow emits an account
 * whose hash differs from the last one, and forwards scroll-near-end events to the current loader.
 */
package com.talnemex.common.features.viewmodels.personal.purchases

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.purchases.PurchasesRepository
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class PurchasesViewModel(scope: Scope = KTP.openRootScope().openSubScope(PurchasesViewModel::class.java)) :
    ViewModel(), CanHandleScrollNearToEnd {

    private val purchasesRepository = scope.getInstance<PurchasesRepository>()
    /**
     * Null until the first account arrives, so the first emission always passes the filter.
     */
    private var lastAccountHash: Int? = null
    /**
     * Replaced on each account change so scroll events reach the current list's loader.
     */
    private var observeItems: ObserveItemsListStateLoading<PaginationParams, Purchase>? = null

    // Reload purchases only when the account actually changes
    val stateHandler = PageStateHandler(
        UserInfo.accountFlow
            .filter { it.hashCode() != lastAccountHash }
            .flatMapLatest {
                // flatMapLatest cancels the previous account's list flow when this one starts.
                lastAccountHash = it.hashCode()
                ObserveItemsListStateLoading(
                    loadItemsInteractor = { purchasesRepository.get(it) },
                    firstNextChunkParams = PaginationParams(),
                ).also { observeItems = it }.invoke()
            },
        true
    )

    /**
     * Does nothing until the first account has produced a loader.
     */
    override fun handleScrollNearToEnd() {
        observeItems?.handleScrollNearToEnd()
    }
}
