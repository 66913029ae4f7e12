/*
 * Shared Rx helpers: a marker object and a no-op consumer for results that are ignored, and io(),
 * which returns the test scheduler when one is set and otherwise the Schedulers.io() instance
 * cached when the object loads.
 */
package ru.valvonex.mapi

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

object RxUtils {
    private var sTestScheduler: Scheduler? = null
    private var sIsLogEnabled = true

    @JvmField
    val IGNORED: Any = object: Any() {
        override fun toString(): String = "ignored rx result object"
    }

    @JvmField
    val EMPTY_CONSUMER: Consumer<Any?> = Consumer { }
    private val EMPTY_ACTION: Action = Action { }
    private val IO_SCHEDULER = Schedulers.io()
    private val COMPUTATION_SCHEDULER = Schedulers.computation()

    @JvmStatic
    fun io(): Scheduler {
        return sTestScheduler ?: IO_SCHEDULER
    }
}
