/*
 * Callback that passes the captured device item to the fragment's data holder through unlinkDevice
 * when invoked.
 */
package com.talnemex.smartphone.screens.personal.devices

import com.talnemex.common.users.dtos.UserDeviceData

private class UnlinkDeviceAction(
    private val fragment: DevicesFragment,
    private val item: UserDeviceData
) : () -> Unit {
    override fun invoke() {
        fragment.data.unlinkDevice(item)
    }
}
