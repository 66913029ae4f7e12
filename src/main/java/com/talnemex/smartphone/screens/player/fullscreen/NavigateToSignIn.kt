/*
 * Navigates the router's main navigation controller along the actionSignIn navigation resource.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.Router

internal suspend fun navigateToSignIn(router: Router) {
    router.mainNavController.navigate(
        resId = R.id.actionSignIn,
    )
}
