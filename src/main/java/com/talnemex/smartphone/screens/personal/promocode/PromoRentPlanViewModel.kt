/*
 * Holds the chosen rent plan and promo code, and exposes the plan's movie and series cards as a
 * flow wrapped in a PageStateHandler.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import toothpick.Scope

class PromoRentPlanViewModel(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
    scope: Scope,
) : ViewModel() {
    /**
     * Cards are requested by the plan's id for these two content types only. Each result is
     * wrapped as a horizontal card with subtitles turned off.
     */
    private val loadStateFlow: Flow<List<CardItem>> = asFlow {
        RepoSet.rentPlans
            .getRentPlanCards(
                id = rentPlan.id,
                productTypes = arrayOf(ContentType.MOVIES, ContentType.SERIES),
            )
            .map { CardItem.Horizontal.Common(it, withoutSubtitles = true) }
    }

    val stateHandler = PageStateHandler(loadStateFlow)
}
