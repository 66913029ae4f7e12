/*
 * Adapts a device list to a lazy-list item callback, handing each row to the fragment's Item
 * composable along with one shared dialog state.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talnemex.common.users.dtos.UserDeviceData

// Renders the device at the given position of the lazy list.
private class DeviceItemContent(
    private val items: List<UserDeviceData>,
    private val fragment: DevicesFragment,
    private val stateShowDialog: MutableState<UserDeviceData?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the lookup throws; scope is not used.
        val data = items[index]
        fragment.Item(data, stateShowDialog)
    }
}
