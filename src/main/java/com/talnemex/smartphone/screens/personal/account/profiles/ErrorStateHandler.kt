/*
 * Shows an account error on the profiles screen and rewires the retry button. An unauthorized
 * error turns it into a sign-in button, and any other value, null included, makes it a reload
 * button.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import com.talnemex.common.features.viewmodels.personal.AccountError
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R

internal class ErrorStateHandler(
    private val fragment: AccountProfilesFragment,
    private val onErrorOrLoading: () -> Unit,
) {
    fun handle(e: AccountError?) = with(fragment) {
        binding.accountProfilesFatalError.text = e?.message
        binding.accountProfilesRetry.run {
            // Each call builds fresh listeners that start from zero, so the tap-gap state resets
            // with every new error value.
            val shareClickTime = 0L
            if (e is AccountError.UnauthorizedError) {
                text = string(R.string.sign_in)
                setOnClickListener(SignInClickListener(shareClickTime, fragment))
            } else {
                text = string(R.string.retry)
                setOnClickListener(ReloadClickListener(shareClickTime, fragment))
            }
        }
        onErrorOrLoading()
    }
}
