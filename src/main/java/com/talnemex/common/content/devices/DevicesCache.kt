/*
 * Keeps the linked devices in a shared RxSingleCache that loads them lazily and is cleared
 * whenever the signed-in user changes. Callers read through get(), and reset() makes the next
 * get() load again.
 */
package com.talnemex.common.content.devices

import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.helpers.rx.RxSingleCache
import com.talnemex.common.users.ApiUser
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import rx.Single

object DevicesCache {
    /**
     * The authorization check runs whenever the cache calls this lambda, not once when the object
     * is created.
     */
    private val cache = RxSingleCache { createDevicesLoader() }

    init {
        // Drop cached devices whenever the signed-in user changes
        AuthStatus
            .observeUserChanges()
            .subscribeBy { reset() }
    }

    fun get(): Single<List<UserDeviceData>> = cache.get()

    fun reset() {
        cache.reset()
    }

    /**
     * Unauthorized users get an empty list and no request is sent through ApiUser.
     */
    private fun createDevicesLoader(): Single<List<UserDeviceData>> = if (UserInfo.isAuthorized) {
        // Unwraps the response's data field so callers receive only the device list.
        ApiUser().getLinkedDevices().map { it.data }
    } else {
        Single.just(emptyList())
    }
}
