package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.personal.account.profiles.AccountProfilesFragmentArgs

private suspend fun navigateToLinkDevice(unit: Unit, f: SignInFragment) {
    // The link-device destination gets its arguments as an AccountProfilesFragmentArgs bundle
    // built with true.
    f.router.navigateWithPop(
        R.id.destinationLinkDevice,
        AccountProfilesFragmentArgs(true).toBundle()
    )
}
