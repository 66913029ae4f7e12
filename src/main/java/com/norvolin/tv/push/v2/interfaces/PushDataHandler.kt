package com.norvolin.tv.push.v2.interfaces

import android.app.Activity
import android.os.Bundle

/** Acts on the data of a push message once an activity of the app is showing. */
interface PushDataHandler {
    fun handlePushData(data: Bundle, activity: Activity)
}
