/*
 * Calls the activity's closePip for each false value received and does nothing for true.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

internal class PipCloseCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) activity.closePip()
    }
}
