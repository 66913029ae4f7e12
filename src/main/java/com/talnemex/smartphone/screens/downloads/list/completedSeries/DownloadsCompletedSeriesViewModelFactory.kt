/*
 * Creates the completed-series view model for a fragment: it reads the seriesId navigation
 * argument from the fragment's arguments, then hands that id and a Toothpick scope for the
 * downloads feature to the model's constructor.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import androidx.navigation.NavArgsLazy
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentCompletedSeriesDownloadsBinding
import com.talnemex.smartphone.screens.downloads.list.DownloadsViewModel
import kotlin.jvm.internal.Lambda
import toothpick.ktp.KTP

internal object DownloadsCompletedSeriesViewModelFactory : Lambda<DownloadsCompletedSeriesViewModel>(2),
    Function2<MvvmBaseFragment<FragmentCompletedSeriesDownloadsBinding, DownloadsCompletedSeriesViewModel>, Bundle, DownloadsCompletedSeriesViewModel> {
    override fun invoke(
        fragment: MvvmBaseFragment<FragmentCompletedSeriesDownloadsBinding, DownloadsCompletedSeriesViewModel>,
        bundle: Bundle
    ): DownloadsCompletedSeriesViewModel {
        val argsProvider = NavArgumentsBundle(fragment)
        // The generated Args class is parsed from the bundle as soon as value is read, so argument
        // parsing happens inside this factory call.
        val seriesId = NavArgsLazy(DownloadsCompletedSeriesFragmentArgs::class, argsProvider).value.seriesId

        // Toothpick returns the child scope already open under the DownloadsViewModel class key,
        // or opens it, so screens that ask for this key get one shared scope.
        val downloadsScope = KTP.openRootScope().openSubScope(DownloadsViewModel::class.java)
        return DownloadsCompletedSeriesViewModel(
            downloadsScope,
            seriesId
        )
    }
}
