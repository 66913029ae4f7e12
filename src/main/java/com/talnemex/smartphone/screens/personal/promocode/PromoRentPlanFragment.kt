/*
 * Shows the cards a promo code applies to for one rent plan. The fragment builds its view model
 * from navigation arguments and a Toothpick subscope. It then renders whatever list the view
 * model's state handler hands to the composable. That list is laid out under a heading in a
 * fixed-column grid, and a tap routes onward with the card and the promo code item together.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

import com.talnemex.common.composable.carditem.CardItemComposable
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.screens.base.ComposeFragment

import toothpick.ktp.KTP

class PromoRentPlanFragment : ComposeFragment<PromoRentPlanViewModel>(
    PromoRentPlanViewModel::class,
    {
        /**
         * The arguments are read from the bundle the base class supplies to this factory lambda,
         * so the rent plan and promo code item come from navigation.
         */
        val args = PromoRentPlanFragmentArgs.fromBundle(it)
        /**
         * The view model gets its own subscope of the root scope, opened under the view model's
         * class.
         */
        PromoRentPlanViewModel(args.rentPlan, args.promoCodeItem, KTP.openRootScope().openSubScope(PromoRentPlanViewModel::class.java))
    }
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition of Screen, so the toolbar title is reapplied each time.
        stateToolbarTitle.value = getString(R.string.promo)

        BindPageToComposable(data.stateHandler) { items ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The grid state is remembered inside the bound content, so the scroll position
                // lasts across recompositions of that content.
                val gridState = rememberLazyGridState()
                // The column count comes from an integer resource looked up for the horizontal
                // card layout, so it can vary with the device configuration.
                val spanCount = integerResource(id = CardLayoutType.HORIZONTAL.getSpanCount())
                // One dimension sets both the row and column gaps, so cards are spaced evenly in
                // both directions.
                val padding = dimensionResource(id = R.dimen.item_padding)

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = if (data.rentPlan.isTvod) {
                            getString(R.string.promo_for_rent)
                        } else {
                            getString(R.string.promo_for_buy)
                        },
                        style = MaterialTheme.typography.body2
                    )

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(spanCount),
                        modifier = Modifier.padding(top = 16.dp),
                        state = gridState,
                        verticalArrangement = Arrangement.spacedBy(padding),
                        horizontalArrangement = Arrangement.spacedBy(padding)
                    ) {
                        items(items.size) { id ->
                            val card = items[id]
                            // Keying by card id ties each card's composition state to the card
                            // rather than to its grid position.
                            key(card.id) {
                                CardItemComposable(
                                    item = card,
                                    false,
                                    modifier = Modifier.fillMaxSize(),
                                    onCardClick = { router.navigateByCard(card, data.promoCodeItem) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
