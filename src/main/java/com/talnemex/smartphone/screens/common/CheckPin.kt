/*
 * Gates an action behind the PIN screen. runWithPinCheck asks the pin manager whether the given
 * reason needs a check. If it does, it registers a result listener on the outermost fragment below
 * the NavHostFragment, then navigates to the PIN destination in validate mode. The listener runs
 * onSuccess or onBack depending on the returned code. runWithPinCreateWarning runs its block at
 * once unless the account has PIN disabled. In that case it shows a create-PIN suggestion and can
 * route to the PIN screen in create mode.
 */
package com.talnemex.smartphone.screens.common

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.screens.personal.security.pin.fragment.PinFragmentArgs

fun Fragment.runWithPinCheck(
    reason: PinManager.PinCheckReason,
    onBack: (() -> Unit)? = null,
    onSuccess: () -> Unit
) {
    val pinManager = UseCaseSet.pinManager
    if (pinManager.needPinCheck(reason)) {
        val listenerDestination = getParentForResultListener()
        // Without both a profile and an account, nothing happens: neither callback runs and there
        // is no navigation.
        if (UserInfo.profile == null || UserInfo.account == null) return

        listenerDestination.setFragmentResultListener("KEY_PIN_RESULT") { _, args ->
            val result = args.getString("KEY_PIN_RESULT_CODE")
            // Any code other than the expected answer passed to the PIN screen, including a
            // missing code, is treated as going back.
            when {
                result == "VALID_PIN" -> onSuccess()
                else -> onBack?.invoke()
            }
            // Clearing the listener makes it fire once, so a later result under this key does not
            // rerun these callbacks.
            listenerDestination.clearFragmentResultListener("KEY_PIN_RESULT")
        }
        findNavController().navigate(
            R.id.destinationPin,
            PinFragmentArgs(PinTarget.TARGET_VALIDATE, "VALID_PIN", reason.getAskPinFragmentTitle(context)).toBundle()
        )
    } else onSuccess()
}


fun Fragment.runWithPinCreateWarning(composeView: ComposeView, reason: PinManager.PinCheckReason, block: () -> Unit) {
    // The block runs directly when pinEnabled is true or the account is null; only an explicit
    // false shows the suggestion.
    if (UserInfo.account?.pinEnabled != false) {
        block()
    } else {
        composeView.runWithWarningIfNeed(
            title = R.string.create_pin_code,
            body = R.string.set_pin_suggestion_message,
            positive = R.string.create,
            negative = R.string.not_now,
            key = "PIN_CODE_CREATE",
            resources = resources,
            rejectBlock = { block() },
            okBlock = { checkPinValidation ->
                val listenerDestination = getParentForResultListener()
                if (checkPinValidation) {
                    // When the flag is true, the block runs without opening the PIN screen.
                    block()
                } else if (UserInfo.profile != null && UserInfo.account != null) {
                    listenerDestination.setFragmentResultListener("KEY_PIN_RESULT") { _, args ->
                        val result = args.getString("KEY_PIN_RESULT_CODE")
                        // A non-matching code drops the block silently, because this path has no
                        // back callback.
                        if (result == "ON_RIGHT_ANSWER_CREATE_PIN") {
                            block()
                        }
                        listenerDestination.clearFragmentResultListener("KEY_PIN_RESULT")
                    }
                    findNavController().navigate(
                        R.id.destinationPin,
                        PinFragmentArgs(
                            PinTarget.TARGET_CREATE,
                            "ON_RIGHT_ANSWER_CREATE_PIN",
                            reason.getAskPinFragmentTitle(context)
                        ).toBundle()
                    )
                }
            }
        )
    }
}

/**
 * Root view is NavHostFragment.
 * */
fun Fragment.getParentForResultListener(): Fragment {
    // Starts from the parent unless that parent is the NavHostFragment, then climbs until the next
    // parent is a NavHostFragment or is missing. Example: for NavHostFragment > A > B > C, a call
    // on C starts at B and stops at A.
    var fr = if (parentFragment !is NavHostFragment) parentFragment ?: this
    else this
    while (fr.parentFragment != null && fr.parentFragment !is NavHostFragment) {
        fr = fr.requireParentFragment()
    }
    return fr
}
