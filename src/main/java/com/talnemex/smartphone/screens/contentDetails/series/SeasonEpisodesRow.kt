/*
 * Supplies the episode cards of a horizontal lazy list. Invoked with a LazyListScope, it adds one
 * fixed-width card per episode held in the state. Tapping a card opens the player overlay for that
 * episode with autoplay on.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.talnemex.common.composable.carditem.CardItemView
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.screens.main.MainActivity
import kotlinx.collections.immutable.ImmutableList

internal class SeasonEpisodesRow(
    private val allEpisodesDelegate: State<ImmutableList<CardItem.Horizontal.Common>>,
    private val cardWidth: Dp,
    private val fragment: SeriesDetailsPageFragment,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        // The state is read once, so count, keys and item content all index the same list
        // snapshot.
        val allEpisodes = allEpisodesDelegate.value
        // Episode ids serve as lazy-list keys. Compose requires these keys to be unique, so
        // duplicate ids in the list would fail.
        lazyRow.items(
            count = allEpisodes.size,
            key = { allEpisodes[it].id },
            itemContent = { index ->
                val item = allEpisodes[index]
                CardItemView(
                    item,
                    Modifier
                        .width(cardWidth)
                        .clickable {
                            ((fragment.activity as? MainActivity))?.router?.showPlayerOverlay(
                                PlayerOverlayArguments(
                                    initialContent = PlayerInitialContent.ByContentIdentity(
                                        ContentIdentity.episode(item.id)
                                    ),
                                    autoplay = true
                                )
                            ) },
                    false
                )
            }
        )
    }
}
