package com.talnemex.kotlin.extensions.rx

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Completable

@RunWith(RobolectricTestRunner::class)
class RxExtensionsTest {

    @Test
    fun aKeptAliveRequestRunsOnceEvenWhenItEndsBeforeTheCallerJoins() {
        // A payment or an unsubscription is sent once: here the work ends at once, as a fast answer
        // can on a busy machine before the caller's own subscription joins the internal one.
        var runs = 0
        Completable.fromAction { runs++ }.keepAliveWhenUnsubscribed().await()
        assertEquals(1, runs)
    }
}
