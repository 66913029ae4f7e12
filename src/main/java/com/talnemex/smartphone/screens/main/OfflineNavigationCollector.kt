/*
 * On every emission, whether true or false, this collector sends the activity's router to the
 * offline page.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

internal class OfflineNavigationCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.router.navigateToOfflinePage()
    }
}
