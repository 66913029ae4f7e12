package com.talnemex.kotlin.extensions.rx

import com.talnemex.utils.LogTv
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun <T> Observable<T>.toFlow(): Flow<T> = channelFlow {
    val subscription = this@toFlow.doOnCompleted { close() }.subscribeBy(
        onError = {
            if (isActive) close(it)
        },
        onNext = {
            if (!isClosedForSend && isActive) trySendBlocking(it)
        }
    )

    // Keeps the flow open until the source completes or the collector cancels, then drops the Rx subscription.
    awaitClose {
        if (!subscription.isUnsubscribed) subscription.unsubscribe()
    }
}

fun <T> flowAsObservable(
    scope: CoroutineScope = GlobalScope,
    block: suspend () -> Flow<T>
): Observable<T> {
    return scope.rxObservable<T> {
        block().onCompletion {
            if (isActive) channel.close()
        }
            .onEach {
                // trySendBlocking blocks the Rx emitting thread until the channel has room.
                if (isActive) channel.trySendBlocking(it)
            }
            .catch {
                if (isActive) channel.close(it)
            }
            .collect()
    }
}

suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { cont ->
    val subscription = this.subscribeBy(
        onError = {
            LogTv.e(this, "Exception into await: $it")
            cont.resumeWithException(it)
        },
        onSuccess = {
            cont.resume(it)
        })

    cont.invokeOnCancellation {
        // Unsubscribe when coroutine is cancelled
        if (!subscription.isUnsubscribed) subscription.unsubscribe()
    }
}

fun <T> Single<T>.subscribeBy(
    onError: (Throwable) -> Unit,
    onSuccess: (T) -> Unit
): Subscription =
    subscribe({ onSuccess(it) }, {
        onError(it)
    })

fun <T : Any> Single<T>.errorWhen(condition: (T) -> Boolean): Single<T> {
    return map {
        if (condition(it)) {
            // map turns this throw into onError for any value matching condition.
            throw RuntimeException()
        }
        it
    }
}

fun <T> Observable<T>.subscribeBy(
    onError: (Throwable) -> Unit = {
        LogTv.e(this, "Observable.subscribeBy: $it")
    },
    onNext: (T) -> Unit
): Subscription =
    subscribe({ onNext(it) }, { onError(it) })

fun Completable.subscribeBy(
    onError: (Throwable) -> Unit = {
        LogTv.e(this, "Completable.subscribeBy: $it")
    },
    onComplete: () -> Unit
): Subscription =
    subscribe({ onComplete() }, { onError(it) })


/**
 * cache() lets every subscriber use one upstream run, even one that ended before the caller
 * joined. On first subscribe, a second internal subscriber joins, so the work keeps running
 * after the caller unsubscribes.
 */
fun Completable.keepAliveWhenUnsubscribed(): Completable {
    val observable = toObservable<Any>().cache()
    return observable
        .toCompletable().doOnSubscribe {
            // Errors become a plain value here so this internal subscriber, which has no error
            // handler, never throws on failure. The caller still gets the error.
            observable.onErrorReturn { Any() }.subscribe()
        }
}

/**
 * An Observable that runs [block] in this scope for each subscriber and emits what it sends,
 * completing when its channel closes; unsubscribing cancels it.
 */
private fun <T> CoroutineScope.rxObservable(block: suspend kotlinx.coroutines.channels.ProducerScope<T>.() -> Unit): Observable<T> =
    Observable.unsafeCreate { subscriber ->
        val job = launch(kotlinx.coroutines.Dispatchers.Unconfined) {
            try {
                channelFlow(block).collect { subscriber.onNext(it) }
                subscriber.onCompleted()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }
        subscriber.add(rx.subscriptions.Subscriptions.create { job.cancel() })
    }
