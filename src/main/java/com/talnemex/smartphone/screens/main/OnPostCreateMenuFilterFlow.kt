/*
 * Wraps an upstream menu flow so each collection routes values through
 * OnPostCreateMenuFilterCollector, which drops states whose pages match the activity's current
 * menu.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.content.pages.dtos.MenuState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateMenuFilterFlow(
    private val upstream: Flow<MenuState>,
    private val activity: MainActivity
) : Flow<MenuState> {
    override suspend fun collect(collector: FlowCollector<MenuState>) {
        upstream.collect(OnPostCreateMenuFilterCollector(collector, activity))
    }

}
