/*
 * Runs the action only for an authorized user; otherwise it goes to the sign-in destination, and
 * the action is neither run nor kept.
 */
package com.talnemex.smartphone.util.details

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.talnemex.common.api.UserInfo
import com.talnemex.smartphone.R

fun Fragment.runIfAuthorizedOrSignIn(action: () -> Unit) {
    if (UserInfo.isAuthorized()) {
        action()
    } else {
        // findNavController throws if this fragment is not inside a navigation host.
        findNavController()
            .navigate(R.id.actionSignIn)
    }
}
