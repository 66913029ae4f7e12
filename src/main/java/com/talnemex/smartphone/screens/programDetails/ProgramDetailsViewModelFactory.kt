/*
 * Builds the program-details view model from the fragment's navigation arguments, reading the id,
 * channel id and autoplay flag from the bundle and pairing them with the root dependency scope.
 */
package com.talnemex.smartphone.screens.programDetails

import android.os.Bundle
import com.talnemex.common.content.programs.ProgramDetailsViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.ComposeViewBinding
import toothpick.ktp.KTP

internal object ProgramDetailsViewModelFactory : (MvvmBaseFragment<ComposeViewBinding, ProgramDetailsViewModel>, Bundle) -> ProgramDetailsViewModel {
    override fun invoke(
        fragment: MvvmBaseFragment<ComposeViewBinding, ProgramDetailsViewModel>,
        bundle: Bundle
    ): ProgramDetailsViewModel = ProgramDetailsFragmentArgs.fromBundle(bundle).run {
        ProgramDetailsViewModel(
            KTP.openRootScope(),
            id,
            channelId,
            autoplay
        )
    }
}
