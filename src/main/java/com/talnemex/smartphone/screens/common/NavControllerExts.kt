/*
 * Extension helpers that navigate by action ID and reach the main activity's router and navigation
 * controller from any fragment.
 */
package com.talnemex.smartphone.screens.common

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ActivityDelegate
import com.talnemex.smartphone.screens.main.Router

fun NavController.navigateToSignIn() = navigateTo(R.id.actionSignIn)

fun NavController.navigateToAccount() = navigateTo(R.id.actionAccount)

fun NavController.navigateToSubscriptions() = navigateTo(R.id.actionSubscriptionsAndPayments)

fun NavController.navigateTo(@IdRes actionId: Int) {
    navigate(actionId)
}

fun Fragment.getRouter(): Router {
    // The !! throws NullPointerException when the activity lookup or its router yields null.
    return with(ActivityDelegate) { getMainActivity() }?.router!!
}

val Fragment.navController: NavHostController
    get() = getRouter().mainNavController
