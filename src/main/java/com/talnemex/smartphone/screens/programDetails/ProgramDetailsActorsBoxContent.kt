/*
 * Lays out a lazily built horizontal row of person cards, sized so that a resource-defined number
 * of cards fits across the available width. The caller supplies the BoxWithConstraints scope at
 * composition time, and its max width drives the card size. The scroll state is passed in, so the
 * caller owns and keeps the row position. Clicking a card asks the fragment's activity router to
 * navigate for that card.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.common.composable.carditem.CardItemComposable
import com.talnemex.common.content.base.Person
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.getWidthByColumnCount

internal class ProgramDetailsActorsBoxContent(
    private val marginDefault: Dp,
    private val rowState: LazyListState,
    private val fragment: ProgramDetailsFragment,
    private val actors: List<Person>
) {

    @Composable
    operator fun invoke(
        boxScope: BoxWithConstraintsScope,
    ) {
        val density = LocalDensity.current
        val resources = fragment.resources
        // constraints.maxWidth is in pixels, so the computed width is turned into Dp using the
        // current density.
        val cardWidth = with(density) {
            getWidthByColumnCount(R.integer.person_cards_count, resources, boxScope.constraints.maxWidth).toDp()
        }
        val verticalArrangement =
            Arrangement.spacedBy(8.dp)
        val horizontalContentPadding = PaddingValues(horizontal = marginDefault)
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            state = rowState,
            contentPadding = horizontalContentPadding,
            horizontalArrangement = verticalArrangement,
        ) {
            // Items are keyed by person id so they keep their identity when the list changes,
            // which means ids must be unique, since LazyRow rejects duplicate keys.
            items(actors.size, key = { actors[it].id }) {
                // Each card is 50 dp taller than it is wide: a 100 dp width gives a 100 by 150 dp
                // card. If the fragment has no activity, a click does nothing.
                CardItemComposable(
                    item = actors[it].cardItem,
                    modifier = Modifier
                        .size(
                            width = cardWidth,
                            height = cardWidth + 50.dp,
                        ),
                    onCardClick = { card -> fragment.activity?.router?.navigateByCard(card) }
                )
            }
        }
    }
}
