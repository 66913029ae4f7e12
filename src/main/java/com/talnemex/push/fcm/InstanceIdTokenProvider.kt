/*
 * Wraps the asynchronous Firebase Messaging token request in an Rx Single that succeeds with the
 * token string or fails with the task's exception. Each subscription starts a new request.
 */
package com.talnemex.push.fcm

import com.google.firebase.messaging.FirebaseMessaging
import com.norvolin.tv.push.v2.interfaces.PushTokenProvider
import rx.Single

class InstanceIdTokenProvider : PushTokenProvider {
    override fun getToken(): Single<String> {
        return Single.create<String> { subscriber ->
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { instanceTask ->
                    if (instanceTask.isSuccessful) {
                        subscriber.onSuccess(instanceTask.result)
                    } else {
                        subscriber.onError(instanceTask.exception)
                    }
                }
        }
    }
}
