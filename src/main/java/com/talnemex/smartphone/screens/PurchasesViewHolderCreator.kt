/*
 * Builds list holders for purchased items and decides where a tap on one leads. The router passed
 * in is captured by each holder's click lambda, so navigation goes through the main nav controller
 * when the tap happens, not when the holder is built. Only movies and series lead anywhere.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.purchases.PurchasedContent
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.series.SeriesDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.purchases.PurchasesViewHolder

class PurchasesViewHolderCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<Purchase> {
    override fun invoke(notUsed: Unit, view: View): TypedViewHolder<Purchase> {
        return PurchasesViewHolder(view) { purchase ->
            when (val content = purchase.content) {
                is PurchasedContent.Movie -> {
                    router.mainNavController.navigate(
                        R.id.destinationMovieDetailsPage,
                        MovieDetailsPageFragmentArgs(purchase.content.id).toBundle()
                    )
                }
                is PurchasedContent.Season -> {

                }
                is PurchasedContent.Series -> {
                    router.mainNavController.navigate(
                        R.id.destinationSeriesDetailsPage,
                        SeriesDetailsPageFragmentArgs(purchase.content.id).toBundle()
                    )
                }
                is PurchasedContent.Audioshow,
                is PurchasedContent.Channel,
                null -> {

                }
            }
        }
    }
}
