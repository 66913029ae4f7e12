/*
 * Invoking this action makes the activity's router open the in-app update screen.
 */
package com.talnemex.smartphone.screens.main

internal class InAppUpdateAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.router.navigateInAppUpdate()
    }
}
