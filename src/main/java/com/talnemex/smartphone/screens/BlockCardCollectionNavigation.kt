/*
 * Turns a tap on a card-collection block into navigation to the collection screen through the
 * router's main nav controller.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.collectionDetails.CollectionFragmentArgs
import com.talnemex.smartphone.screens.main.Router

internal class BlockCardCollectionNavigation(
    private val router: Router
) : (BlockCardCollectionWithItems) -> Unit {

    /**
     * Only block.collection is put into the bundle; the first argument is always null.
     */
    override fun invoke(block: BlockCardCollectionWithItems) =
        router.mainNavController.navigate(
            R.id.actionCollectionFragment,
            CollectionFragmentArgs(null, block.collection).toBundle()
        )
}
