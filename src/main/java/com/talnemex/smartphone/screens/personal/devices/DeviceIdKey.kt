/*
 * Maps a device to its id, in the shape ItemKeyFunction takes as key.
 */
package com.talnemex.smartphone.screens.personal.devices

import com.talnemex.common.users.dtos.UserDeviceData

private object DeviceIdKey : Function1<UserDeviceData, Any?> {
    override fun invoke(device: UserDeviceData) = device.id
}
