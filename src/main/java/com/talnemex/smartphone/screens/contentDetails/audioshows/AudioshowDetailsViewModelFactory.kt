/*
 * Builds the audioshow details view model from the fragment's argument bundle. It opens a
 * Toothpick sub-scope of the root scope, keyed by the view model class.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import android.os.Bundle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.contentDetails.audioshow.AudioshowDetailsViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.ComposeViewBinding
import toothpick.ktp.KTP

internal object AudioshowDetailsViewModelFactory : (MvvmBaseFragment<ComposeViewBinding, AudioshowDetailsViewModel>, Bundle) -> AudioshowDetailsViewModel {
    override fun invoke(
        fragment: MvvmBaseFragment<ComposeViewBinding, AudioshowDetailsViewModel>,
        bundle: Bundle,
    ): AudioshowDetailsViewModel {
        val args = AudioshowDetailsFragmentArgs.fromBundle(bundle)
        // A non-null args.id opens the whole audioshow. Otherwise partId is used and must be set,
        // or !! throws. The autoplay flag is passed through unchanged.
        return AudioshowDetailsViewModel(
            KTP.openRootScope()
                .openSubScope(AudioshowDetailsViewModel::class),
            args.id?.let { ContentIdentity.audioshow(it) }
                ?: ContentIdentity.audioshowPart(args.partId!!),
            args.autoplay,
        )
    }
}
