/*
 * Builds the series details ViewModel from a fragment's navigation arguments. It resolves which
 * content to show, opens a dependency-injection scope and passes the remaining arguments through.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import android.os.Bundle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.contentDetails.series.SeriesDetailsViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentVodContentDetailsBinding
import toothpick.ktp.KTP

internal object SeriesDetailsViewModelFactory : (MvvmBaseFragment<FragmentVodContentDetailsBinding, SeriesDetailsViewModel>, Bundle) -> SeriesDetailsViewModel {

    override fun invoke(fragment: MvvmBaseFragment<FragmentVodContentDetailsBinding, SeriesDetailsViewModel>, arguments: Bundle): SeriesDetailsViewModel {
        val navArgs = SeriesDetailsPageFragmentArgs.fromBundle(arguments)
        // Falls back to the episode identity when no series id was passed
        val identity = navArgs.id?.let { ContentIdentity.series(it) } ?: ContentIdentity.episode(navArgs.episodeId!!)
        // Each ViewModel gets a Toothpick subscope of the root scope, keyed by the ViewModel
        // class. The autoplay flag and promo code item come unchanged from the navigation
        // arguments.
        return SeriesDetailsViewModel(
            KTP.openRootScope().openSubScope(SeriesDetailsViewModel::class),
            identity,
            navArgs.autoplay,
            navArgs.promoCodeItem
        )
    }
}
