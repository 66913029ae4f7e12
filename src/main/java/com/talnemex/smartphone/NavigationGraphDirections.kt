/*
 * Builds argument-less NavDirections for the global sign-in and account actions, ready to pass to
 * a NavController.
 */
package com.talnemex.smartphone

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The global actions of navigation_global.
 */
class NavigationGraphDirections private constructor() {
    companion object {
        fun actionSignIn(): NavDirections = ActionOnlyNavDirections(R.id.actionSignIn)

        fun actionAccount(): NavDirections = ActionOnlyNavDirections(R.id.actionAccount)
    }
}
