/*
 * Turns each payment-options state emitted by a flow into the rows of the content fragment's
 * adapter, and collects only while the fragment's lifecycle is at least minState. For every state,
 * products, TVOD plans and EST plans are each mapped through the fragment's helpers according to
 * the content status. They are then flattened into one list with optional section headers. When
 * access is granted, the payment flow is closed and every section is left empty.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * collectLatest cancels a still-running block when a newer state arrives, so only the latest state
 * reaches the adapter.
 */
internal suspend fun collectPaymentOptions(
    flow: Flow<ContentPaymentsOptionsState>,
    fragment: MvvmBaseFragment<*, *>,
    minState: Lifecycle.State,
    contentFragment: ContentPaymentOptionsFragment,
    list: () -> RecyclerView
) = flow.flowWithLifecycle(fragment.lifecycle, minState).collectLatest { optionsState ->
    if (optionsState.status is ContentStatus.AccessGranted) {
        // Execution continues after closing, so the adapter is still updated, with an empty item
        // list.
        with(contentFragment) { contentFragment.closePaymentFlow() }
    }
    // Pending states show a status with no button, but only for items tied to the pending plan
    // ids.
    val availableProductToStatus = when (optionsState.status) {
        ContentStatus.AccessGranted -> emptyList()
        ContentStatus.AvailableToPurchase -> contentFragment.productToStatus(
            products = optionsState.content.products,
            showStatusWithoutButton = false
        )

        is ContentStatus.Pending -> contentFragment.productToStatus(
            products = optionsState.content.products.filter { product ->
                val productPlanIds = product.plans.map { it.id }
                // A product is kept if any one of its plans is pending; plans [a, b] with pending
                // [b] keep it.
                val commonPlanIds = productPlanIds.intersect(
                    (optionsState.status as ContentStatus.Pending).planIds
                )
                commonPlanIds.isNotEmpty()
            },
            showStatusWithoutButton = true
        )
    }

    val availableTVODToStatus = when (optionsState.status) {
        ContentStatus.AccessGranted -> emptyList()
        ContentStatus.AvailableToPurchase -> contentFragment.planToStatus(
            plans = optionsState.content.tvodPlans,
            showStatusWithoutButton = false
        )

        is ContentStatus.Pending -> contentFragment.planToStatus(
            plans = optionsState.content.tvodPlans.filter {
                (optionsState.status as ContentStatus.Pending).planIds.contains(it.id)
            },
            showStatusWithoutButton = true
        )
    }

    val availableESTToStatus = when (optionsState.status) {
        ContentStatus.AccessGranted -> emptyList()
        ContentStatus.AvailableToPurchase -> contentFragment.planToStatus(
            plans = optionsState.content.estPlans,
            showStatusWithoutButton = false
        )

        is ContentStatus.Pending -> contentFragment.planToStatus(
            plans = optionsState.content.estPlans.filter {
                (optionsState.status as ContentStatus.Pending).planIds.contains(it.id)
            },
            showStatusWithoutButton = true
        )
    }

    // listOfNotNull drops headers whose takeIf or cast chain yields null, so a section with no
    // items gets no header.
    contentFragment.adapter.showItems(
        newItems = listOfNotNull(
            ContentHeader.Products.takeIf { availableProductToStatus.isNotEmpty() },
            *availableProductToStatus.toTypedArray(),
            availableTVODToStatus
                .firstOrNull()
                ?.plan
                ?.firstPhase
                ?.let { it as? PhaseItem.Rent }
                ?.let {
                    // The TVOD header's rental terms come only from the first TVOD plan's first
                    // phase; if that phase is not a Rent, the TVOD rows appear without a header.
                    ContentHeader.RentPlans.TVOD(
                        startWatchIn = it.startWatchIn,
                        whenStartedWillBeAvailableFor = it.whenStartedWillBeAvailableFor
                    )
                },
            *availableTVODToStatus.toTypedArray(),

            ContentHeader.RentPlans.EST.takeIf { availableESTToStatus.isNotEmpty() },
            *availableESTToStatus.toTypedArray(),
        )
    )
    // The adapter is attached only once, not on every emission, because setting it again makes
    // RecyclerView drop its current views.
    if (list().adapter != contentFragment.adapter) {
        list().adapter = contentFragment.adapter
    }
}
