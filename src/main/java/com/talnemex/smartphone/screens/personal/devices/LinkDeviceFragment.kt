/*
 * Shows the device-linking screen under the sign-in title and navigates away once the view model's
 * page state delivers whether the device is registered.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talnemex.common.features.viewmodels.personal.LinkDeviceViewModel
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment

class LinkDeviceFragment : ComposeFragment<LinkDeviceViewModel>(
    LinkDeviceViewModel::class,
    { LinkDeviceViewModel() }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is set again each time Screen recomposes.
        stateToolbarTitle.value = stringResource(R.string.sign_in_fragment_title)

        BindPageToComposable(data.stateHandler) { isDeviceRegistered ->
            if (isDeviceRegistered) {
                // A registered device goes on to profile selection.
                router.navigateToSelectProfile()
            } else {
                // Otherwise the app goes to the devices destination, with deviceLimitReached set
                // to true and encoded by toBundle for fromBundle to read.
                router.navigateWithPop(
                    R.id.destinationDevices,
                    DevicesFragmentArgs(
                        deviceLimitReached = true
                    ).toBundle()
                )
            }
        }
    }
}
