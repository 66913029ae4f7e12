/*
 * Pairs the current watch availability state with the navigation and consent callbacks that the
 * screen calls to act on that state.
 */
package com.talnemex.common.content.audioshow.item

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem

/**
 * Equality of this data class includes the lambda fields, so rebuilding the callbacks makes
 * otherwise identical values unequal.
 */
data class Availability(
    val state: WatchAvailabilityState,
    val goToPurchases: () -> Unit,
    val goToProducts: () -> Unit,
    val goToRents: () -> Unit,
    val onAdultCheckAccepted: () -> Unit,
    val onAdultCheckDeclined: () -> Unit,
    val onEulaAccepted: () -> Unit,
    val goToSignIn: () -> Unit,
    val goToSubscriptions: () -> Unit,
    val showProductDetails: (PurchasableIdentity.Product) -> Unit,
    val showRentDetails: (PlanItem.Rent) -> Unit
)
