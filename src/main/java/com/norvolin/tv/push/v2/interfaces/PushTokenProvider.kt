package com.norvolin.tv.push.v2.interfaces

import rx.Single

/** Gets this device's token from the push service. */
interface PushTokenProvider {
    fun getToken(): Single<String>
}
