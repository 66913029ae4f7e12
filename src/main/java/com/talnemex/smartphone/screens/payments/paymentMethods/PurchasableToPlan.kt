/*
 * Pairs a purchasable with a plan as a list row whose id is the plan's id, not the purchasable's.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.WithId

data class PurchasableToPlan(
    val purchasable: Purchasable,
    val plan: PlanItem
): WithId {
    override val id: String = plan.id
}
