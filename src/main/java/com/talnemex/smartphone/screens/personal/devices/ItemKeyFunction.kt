/*
 * Turns a per-device key function into one taking an index, by looking up items[index].
 */
package com.talnemex.smartphone.screens.personal.devices

import com.talnemex.common.users.dtos.UserDeviceData

private class ItemKeyFunction(
    private val key: (UserDeviceData) -> Any?,
    private val items: List<UserDeviceData>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items[index])
}
