// Stand-in for Firebase Analytics (not served by the registry): the members the app calls. It
// reports nothing to any server; each call is written to the Android log under the tag
// "FirebaseAnalytics".
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun setUserId(userId: String?) {
        Log.i(TAG, "user id: $userId")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i(TAG, "user property: $name=$value")
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "event: $name ${params?.keySet()?.associateWith { params.get(it) } ?: emptyMap<String, Any?>()}")
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        Log.i(TAG, "screen: $screenName")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
