/*
 * Builds a live state for one person's page by joining the person's details with three card
 * blocks, one for each person cards type. Each block is sent as a page block item that names the
 * person and the type and carries a card layout taken from that type. A new state is emitted
 * whenever the person or the blocks change.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.blocksResultToList
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObservePersonPageState(
    private val personRepository: PersonRepository,
    private val getBlocksWithItems: GetBlocksWithItemsForPage
) {
    /**
     * The order of this list sets the order in which the blocks are requested, and its size is
     * also passed as the loading blocks count.
     */
    private val blocksTypes = listOf(
        PersonCardsType.MoviesAndSeries,
        PersonCardsType.Programs,
        PersonCardsType.AudioShows
    )

    /**
     * combine emits nothing until both flows have produced a value, and after that it pairs the
     * latest person with the latest blocks on every emission from either flow.
     */
    operator fun invoke(personId: String): Flow<PersonPageState> =
        combine(
            personRepository.getPersonFlow(personId),
            getBlocksWithItems(
                blocks = blocksTypes.map { type ->
                    PageBlockItem(
                        id = CardsContext.Empty.value,
                        type = PageBlockType.PersonBlock(
                            personId = personId,
                            personCardsType = type,
                            layoutSettings = CardLayoutSettings(
                                type = type.getCardLayoutType(),
                                withoutSubtitles = false
                            )
                        )
                    )
                },
                loadingBlocksCount = flowOf(blocksTypes.size)
            )
        ) { personItem, blocks ->
            PersonPageState(
                personItem = personItem,
                blocks = blocks.blocksResultToList()
            )
        }
}
