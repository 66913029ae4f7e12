/*
 * Turns subscription DTOs into one SubscriptionItem per product. Each DTO becomes an item with
 * parsed dates and linked phases; items are grouped by product id and merge picks one per group;
 * activeOnly then drops items neither active nor access-granted. The derived flags are set in the
 * constructor, so copy recomputes them.
 */
package com.talnemex.common.content.subscriptions.items

import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.payments.NamedItem
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.io.Serializable
import java.util.Date

data class SubscriptionItem(
    override val id: String,
    val product: NamedItem,
    val planId: String,
    val expiresAt: Date?,
    val autoRenewable: Boolean,
    val renewAt: Date?,
    private val cancelableInternal: Boolean,
    val isActive: Boolean,
    val isAccessGranted: Boolean,
    val cancelingInProgress: Boolean = false,
    val phase: PhaseItem.Subscription?,
    val nextPhase: PhaseItem.Subscription?
) : WithId, Serializable {

    /**
     * True when the subscription is active but access is withheld.
     */
    val isHold: Boolean = isActive && !isAccessGranted

    val isActiveOrAccessible = isActive || isAccessGranted

    val isCancelable: Boolean = cancelableInternal && isActive

    val isTrial: Boolean = phase?.type == PhaseItem.Type.TRIAL

    val isPromo: Boolean = phase?.type == PhaseItem.Type.PROMO

    companion object {

        fun fromDtos(dtos: List<SubscriptionDto>, activeOnly: Boolean = false): List<SubscriptionItem> {
            // Filtering happens after merging, so a product whose only items are inactive and
            // without access yields no item when activeOnly is set.
            return dtos
                .map { it.toItem() }
                .groupBy { it.product.id }
                .mapNotNull { (_, list) -> merge(list) }
                .let { items -> if (activeOnly) items.filter { it.isActiveOrAccessible } else items }
        }

        // Picks the most relevant subscription among those of the same product
        private fun merge(list: List<SubscriptionItem>): SubscriptionItem? {
            // Priority is active with access, then active, then access only, then the first item;
            // within a tier the latest expiresAt wins.
            return (list.maxExpiresAtBy { it.isActive && it.isAccessGranted }
                ?: list.maxExpiresAtBy { it.isActive }
                ?: list.maxExpiresAtBy { it.isAccessGranted }
                ?: list.firstOrNull())
                ?.let { chosenOne ->
                    if (!chosenOne.isAccessGranted)
                        // Access granted by any item of the product carries over; for example, an
                        // active item without access plus an expired one with access yields the
                        // active item with access, so isHold becomes false.
                        chosenOne.copy(isAccessGranted = list.any { it.isAccessGranted })
                    else
                        chosenOne
                }
        }

        private fun List<SubscriptionItem>.maxExpiresAtBy(predicate: (subscription: SubscriptionItem) -> Boolean): SubscriptionItem? {
            // A null expiresAt counts as 0, so dated items outrank it; maxByOrNull keeps the first
            // item on ties.
            return filter(predicate).maxByOrNull { it.expiresAt?.time ?: 0L }
        }

        private fun SubscriptionDto.toItem(): SubscriptionItem {
            // The next phase is built first because the current phase is built with a link to it.
            val nextPhaseItem = nextPhase?.let { PhaseItem.Subscription.fromData(it, emptyList()) }
            val phaseItem = phase?.let { phase ->
                PhaseItem.Subscription.fromData(phase, emptyList(), nextPhaseItem)
            }
            return SubscriptionItem(
                id = id,
                autoRenewable = autorenew?.autorenewable == true,
                renewAt = autorenew?.nextRenewDate?.let { DateFormatHelper.parseDateString(it, null) },
                expiresAt = expiresAt?.let { DateFormatHelper.parseDateString(it, null) },
                planId = plan.id,
                product = NamedItem.fromDto(plan.product),
                cancelableInternal = cancellable,
                isActive = status == "active",
                isAccessGranted = accessGranted,
                phase = phaseItem,
                nextPhase = nextPhaseItem
            )
        }
    }
}
