/*
 * Turns a tap on a card-collection grid block into navigation to the collection screen, using the
 * router's main nav controller and the collection's fragment arguments.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.collectionDetails.CollectionFragmentArgs
import com.talnemex.smartphone.screens.main.Router

internal class BlockCardCollectionGridNavigation(
    private val router: Router
) : (BlockCardCollectionGridWithItems) -> Unit {

    /**
     * The first argument is always null, so only block.collection reaches the destination bundle.
     */
    override fun invoke(block: BlockCardCollectionGridWithItems) =
        router.mainNavController.navigate(
            R.id.actionCollectionFragment,
            CollectionFragmentArgs(null, block.collection).toBundle()
        )
}
