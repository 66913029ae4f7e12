/*
 * Builds the match details view model from the navigation arguments and the root Toothpick scope.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.os.Bundle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.ComposeViewBinding
import toothpick.ktp.KTP

internal class MatchDetailsViewModelFactory {

    operator fun invoke(fragment: MvvmBaseFragment<ComposeViewBinding, MatchDetailsViewModel>, state: Bundle): MatchDetailsViewModel {
        val args = MatchDetailsFragmentArgs.fromBundle(state)
        // Passes the match id, the highlight id and the autoplay flag straight through.
        return MatchDetailsViewModel(KTP.openRootScope(), args.id, args.highlightId, args.autoplay)
    }

}
