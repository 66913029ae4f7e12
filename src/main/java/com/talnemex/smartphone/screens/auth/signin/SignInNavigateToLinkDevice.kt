package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.personal.account.profiles.AccountProfilesFragmentArgs

internal suspend fun navigateToLinkDevice(unit: Unit, fragment: SignInFragment) {
    // The link-device destination gets its arguments as an AccountProfilesFragmentArgs bundle
    // built with true. The whole auth flow leaves the back stack, so the screens after linking
    // go back to the page that opened it.
    fragment.router.navigate(
        R.id.destinationLinkDevice,
        AccountProfilesFragmentArgs(true).toBundle(),
        Router.createNavOptionsWithPopTo(R.id.navAuthFlow)
    )
}
