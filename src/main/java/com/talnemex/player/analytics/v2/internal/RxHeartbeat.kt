/*
 * Runs a repeating timer that calls onBeat with a count starting at 0, plus optional hooks when
 * the timer starts and stops. start builds one Rx interval subscription, ticking on the
 * computation scheduler and delivering beats on the io scheduler, and does nothing while that
 * subscription is still live. stop cancels it and fires onStop, while stopSilently cancels without
 * the hook.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.kotlin.extensions.rx.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.max
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class RxHeartbeat(
    private val initialDelay: Long = 0L,
    invokeInterval: Long,
    interval: Long,
    private val units: TimeUnit,
    private val onBeat: (number: Int) -> Any,
    private val onStart: () -> Any = {},
    private val onStop: () -> Any = {},
) {
    // The tick period is the larger of the two values; invokeInterval 5 with interval 10 gives a
    // beat every 10 units.
    private val invokeInterval: Long = max(invokeInterval, interval)

    private var subscription: Subscription? = null
    private var count = 0

    fun start() {
        // True when no subscription exists yet or the last one was cancelled, so two start calls
        // in a row keep one timer.
        if (subscription?.isUnsubscribed != false) {
            // Fires onStop for any earlier subscription, even one already cancelled by
            // stopSilently.
            stop()
            count = 0
            subscription = Observable.interval(initialDelay, invokeInterval, units)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribeBy(
                    onError = {
                        onStop()
                    },
                    onNext = {
                        onBeat(count++)
                    },
                )
            onStart()
        }
    }

    fun stop() {
        subscription?.unsubscribe()
        // The hook runs whenever a subscription was ever created, so repeated stop calls repeat
        // onStop.
        subscription?.let {
            onStop()
        }
    }

    fun stopSilently() {
        subscription?.unsubscribe()
    }
}
