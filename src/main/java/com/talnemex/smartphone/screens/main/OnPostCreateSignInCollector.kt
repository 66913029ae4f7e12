/*
 * For every emitted value, whatever it is, navigates the main controller to sign-in and then
 * resets the shared showSignInFlow flag to false.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.smartphone.screens.common.navigateToSignIn
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateSignInCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        with(activity) {
            mainNavController.navigateToSignIn()
            TokenAuthenticator.showSignInFlow.value = false
        }
    }
}
