/*
 * Wraps any PlanItem subtype with a pending flag as a list row keyed by the plan's id.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.WithId

data class PlanToStatus<T : PlanItem>(
    val plan: T,
    val isPending: Boolean,
) : WithId {
    override val id: String = plan.id
}
