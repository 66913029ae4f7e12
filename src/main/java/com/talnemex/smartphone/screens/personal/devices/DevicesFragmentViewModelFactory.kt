/*
 * Builds the devices view model for a fragment from its navigation arguments; the fragment itself
 * is unused, and only the bundle supplies input.
 */
package com.talnemex.smartphone.screens.personal.devices

import android.os.Bundle
import com.talnemex.common.features.viewmodels.personal.DevicesViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.ComposeViewBinding

internal object DevicesFragmentViewModelFactory :
    Function2<MvvmBaseFragment<ComposeViewBinding, DevicesViewModel>, Bundle, DevicesViewModel> {
    override fun invoke(
        fragment: MvvmBaseFragment<ComposeViewBinding, DevicesViewModel>, bundle: Bundle
    ): DevicesViewModel {
        // Parses the bundle, whose device-limit-reached flag becomes the view model's only
        // constructor argument.
        val args = DevicesFragmentArgs.fromBundle(bundle)
        return DevicesViewModel(args.deviceLimitReached)
    }
}
