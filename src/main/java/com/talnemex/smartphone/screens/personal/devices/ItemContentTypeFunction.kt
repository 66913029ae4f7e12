/*
 * Turns a per-device content-type function into one taking an index, by looking up items[index].
 */
package com.talnemex.smartphone.screens.personal.devices

import com.talnemex.common.users.dtos.UserDeviceData

private class ItemContentTypeFunction(
    private val contentType: (UserDeviceData) -> Any?,
    private val items: List<UserDeviceData>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
