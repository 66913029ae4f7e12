/*
 * Fragment that immediately routes to the start page once its view lifecycle is created, so it
 * never stays on screen itself. Its companion builds navigation options with default transition
 * animations that also remove this loader destination from the back stack.
 */
package com.talnemex.smartphone.screens.pageloader

import androidx.navigation.NavOptions
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPageLoaderBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

class PageLoaderFragment : MvvmDiFragment<FragmentPageLoaderBinding, PageLoaderViewModel>(FragmentPageLoaderBinding::inflate,
    PageLoaderViewModel::class,
    {
        PageLoaderViewModel()
    }) {

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Checking for active loggers first skips building the arguments string when nothing would
        // record it.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "PageLoaderFragment arguments $arguments")
        }
        router.navigateToStartPage()
    }

    override val useStatusBarPadding: Boolean
        get() = false

    companion object {
        fun createNavOptions(): NavOptions {
            return NavOptions.Builder()
                .setEnterAnim(androidx.navigation.ui.R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .apply {
                    // Popping up to the loader inclusively removes it, so Back from the next page
                    // cannot land here and trigger the redirect again.
                    setPopUpTo(R.id.destinationPageLoader, inclusive = true)
                }
                .build()
        }
    }
}
