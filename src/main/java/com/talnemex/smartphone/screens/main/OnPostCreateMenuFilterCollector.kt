/*
 * Passes a menu state downstream only when its pages differ by equals from the activity's current
 * pages; with no current state, any non-null pages pass.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.content.pages.dtos.MenuState
import kotlinx.coroutines.flow.FlowCollector

class OnPostCreateMenuFilterCollector(
    private val collector: FlowCollector<MenuState>,
    private val activity: MainActivity
) : FlowCollector<MenuState> {
    override suspend fun emit(value: MenuState) {
        if (value.pages != activity.currentMenuState?.pages) {
            collector.emit(value)
        }
    }
}
