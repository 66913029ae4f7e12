/*
 * Runs work on the Android main thread, on worker pools, on one slow single-thread executor and on
 * a lazily started HandlerThread, and waits for some of it with deadlines. Callers either submit a
 * task and wait with a time limit, getting a Result back, or post it and return at once. Most
 * entry points first check sIsMocked; when it is set, work runs inline on the caller and the
 * getters return the mock fields. Shared executors and the main handler live in InnerConstants and
 * are created on its first use. LockWrapper offers a lock acquired with a timeout.
 */
package ru.valvonex.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.MessageQueue
import android.util.Log

import androidx.core.util.Consumer

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import ru.valvonex.tools.NamedThreadFactory

@Suppress("NAME_SHADOWING", "UNUSED_VARIABLE", "RedundantSuspendModifier")
object ThreadUtils {
    /**
     * Per-thread count of consecutive failures that continueSafeLoop saw less than 500 ms apart;
     * it is reset when a gap is long enough or the limit trips.
     */
    private val FAIL_COUNT = ThreadLocal<Long?>()
    /**
     * Per-thread time in milliseconds of the last failure seen by continueSafeLoop; an unset value
     * reads as 0, so the first call is never too frequent.
     */
    private val LAST_FAIL_TS = ThreadLocal<Long?>()
    /**
     * When true, the getters below dereference the mock fields with !!, so a null mock throws
     * NullPointerException.
     */
    private var sIsMocked = false
    private var sMockHandler: Handler? = null
    private var mMockExecutorService: ExecutorService? = null
    private var mMockLooper: Looper? = null
    /**
     * Created at most once under the WORKER_THREAD monitor; volatile so that threads reading it
     * outside that lock see the created Handler.
     */
    @Volatile
    private var sWorkerHandler: Handler? = null

    @JvmStatic
    fun getMainThreadHandler(): Handler {
        return if (sIsMocked) {
            sMockHandler!!
        } else InnerConstants.MAIN_THREAD_HANDLER
    }

    @JvmStatic
    val unboundWorkerPool: ExecutorService
        get() = if (sIsMocked) {
            mMockExecutorService!!
        } else InnerConstants.UNBOUND_WORKER_POOL

    @JvmStatic
    fun getSlowUnboundWorkerPool(): ExecutorService {
        return if (sIsMocked) {
            mMockExecutorService!!
        } else InnerConstants.SLOW_UNBOUND_WORKER_POOL
    }

    /**
     * Reports the throwable, then re-enters Looper.loop() on the current thread; an exception
     * thrown by the loop becomes the next throwable and the cycle repeats. The rate check runs
     * only once per call: if the failure at entry follows the previous one by under 500 ms and
     * makes more than 100 such failures in a row, it logs, resets the count and returns without
     * looping. With failures every 100 ms, the 101st rapid one returns.
     */
    @JvmStatic
    fun continueSafeLoop(localThrowable: Throwable?) {
        var localThrowable = localThrowable
        val curTs = System.currentTimeMillis()

        val lastT = LAST_FAIL_TS.get() ?: 0L
        val isTooFrequent = (curTs - lastT) < 500
        if (isTooFrequent) {
            val aLong = FAIL_COUNT.get() ?: 0L
            FAIL_COUNT.set(aLong + 1L)
            if (aLong + 1L > 100) {
                FAIL_COUNT.set(0L)
                Log.e("ivi", "continueSafeLoop. Too many failures", localThrowable)
                return
            }
        } else {
            FAIL_COUNT.set(0L)
        }
        LAST_FAIL_TS.set(curTs)

        while (true) {
            // system exceptions processing
            Assert.fail(localThrowable)
            // check if Looper has quit
            try {
                // A thread without a Looper has nothing to resume, so the method returns.
                val looper = Looper.myLooper() ?: return
                Handler(looper).removeCallbacksAndMessages(null)
                // Reads internal queue fields by reflection; an mPtr of 0 or an mQuitting of true
                // is treated as a queue that has quit, and the method returns instead of calling
                // loop() again.
                val messageQueue =
                    ReflectUtils.readField<MessageQueue?>(looper, "mQueue") as MessageQueue?
                val mQuitted =
                    ReflectUtils.readField<Long?>(messageQueue, "mPtr") as Long?
                val mQuitting =
                    ReflectUtils.readField<Boolean?>(
                        messageQueue,
                        "mQuitting"
                    ) as Boolean?
                if ((mQuitted != null &&
                            mQuitted == 0L)
                    || mQuitting != null &&
                    mQuitting
                ) {
                    return
                }
                Looper.loop()
            } catch (e: Throwable) {
                localThrowable = e
            }
        }
    }


    /**
     * Unwraps tryRunWithDeadlineEx: any failure, including a timeout, is passed to the optional
     * consumer and turned into null, so a null return cannot tell a failure from a callable that
     * returned null.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> tryRunWithDeadline(
        callable: Callable<T?>,
        throwableConsumer: Consumer<Throwable?>? = null
    ): T? {
        val callable = tryRunWithDeadlineEx(callable)
        val reason = callable.exceptionOrNull()
        if (reason != null && throwableConsumer != null) {
            throwableConsumer.accept(reason)
        }
        return if (callable.isFailure) null else callable.getOrNull()
    }


    @JvmStatic
    fun <T> tryRunWithDeadlineEx(callable: Callable<T?>): Result<T?> {
        if (sIsMocked) {
            return runCatching(callable::call)
        }

        // The deadline depends on the calling thread: 4000 ms on the main thread, 15000 ms
        // elsewhere.
        val timeOffset: Long = if (isOnMainThread) {
            // most durations on main thread should not exceed 4000 ms
            4000
        } else {
            15000L
        }
        return tryRunWithDeadlineEx<T?>(callable, timeOffset)
    }

    @JvmStatic
    fun <T> tryRunWithDeadlineEx(callable: Callable<T?>, nmillis: Long): Result<T?> {
        if (sIsMocked) {
            return runCatching(callable::call)
        }

        // Thread.interrupted() also clears the flag; an interrupted caller would get
        // InterruptedException from future.get at once, so the task runs inline instead.
        if (Thread.interrupted()) {
            return runBlockingWithAssert<T?>(callable)
        }
        val defautStackTrace = getStackTraceIfEnabled()

        // Exceptions from the callable are reported and kept inside the Result that the worker
        // returns, so future.get only throws for a timeout or an interrupt of the waiting thread.
        // The future is not cancelled on timeout, so the task keeps running in the pool.
        val future = InnerConstants.UNBOUND_WORKER_POOL.submit(
            Callable {
                return@Callable runCatching {
                    callable.call()
                }.recoverCatching {
                    handleExceptionWithAssert(defautStackTrace, it)
                    throw it
                }
            }
        )

        val currentTime = System.currentTimeMillis()
        try {
            return future.get(nmillis, TimeUnit.MILLISECONDS)
        } catch (thread: Throwable) {
            val millis = System.currentTimeMillis() - currentTime
            // Rx threads are interrupted on dispose, so they are not reported
            if (!Thread.currentThread().name.orEmpty().startsWith("Rx")) {
                // Failing sooner than 4000 ms, or sooner than a shorter deadline, means the wait
                // was interrupted, not timed out.
                if (millis < minOf(4000L, nmillis)) {
                    val message = "Thread was interrupted after ${millis
                    } milliseconds. Waiting time hasn't passed yet. " +
                            "Please don't interrupt threads, this leads to bugs. Interrupted thread name: " + Thread.currentThread().name
                    Assert.fail(message)
                    thread.printStackTrace()
                    return Result.failure<Nothing>(
                        Exception(
                            message,
                            thread
                        )
                    )
                }
                thread.printStackTrace()
            }
            return Result.failure<Nothing>(thread)
        }
    }

    /**
     * Runnable variant of the deadline wrapper, with the same 4000 ms or 15000 ms choice.
     */
    @JvmStatic
    fun tryRunWithDeadlineEx(runnable: Runnable): Result<Unit> {
        if (sIsMocked) {
            runnable.run()
            return Result.success(Unit)
        }
        val fTimeOffset = if (isOnMainThread) {
            4000L
        } else {
            15000L
        }
        return tryRunWithDeadlineEx(runnable, fTimeOffset)
    }

    /**
     * Failures reach only the optional consumer; the caller gets no return value.
     */
    @JvmStatic
    @JvmOverloads
    fun tryRunWithDeadline(runnable: Runnable, errorConsumer: Consumer<Throwable?>? = null) {
        val result = tryRunWithDeadlineEx(runnable)
        val error = result.exceptionOrNull()
        if (error != null && errorConsumer != null) {
            errorConsumer.accept(error)
        }
        val success = result.isSuccess
    }

    /**
     * Same flow as the callable version, but without the Rx-thread check or the interrupt
     * diagnosis: every exception from future.get is printed and returned as a failure.
     */
    @JvmStatic
    fun tryRunWithDeadlineEx(runnable: Runnable, deadlineMillis: Long): Result<Unit> {
        if (sIsMocked) {
            runnable.run()
            return Result.success(Unit)
        }
        if (Thread.interrupted()) {
            return runBlockingWithAssert(runnable)
        }
        val defautStackTrace = getStackTraceIfEnabled()
        val future =
            InnerConstants.UNBOUND_WORKER_POOL.submit(
                Callable {
                    return@Callable runCatching {
                        runnable.run()
                    }
                        .recoverCatching {
                            handleExceptionWithAssert(defautStackTrace, it)
                            throw it
                        }
                }
            )

        try {
            return future.get(deadlineMillis, TimeUnit.MILLISECONDS)
        } catch (thread: Throwable) {
            thread.printStackTrace()
            return Result.failure<Nothing>(thread)
        }
    }


    /**
     * Waits without a time limit on the given executor. A failure inside the callable becomes null
     * on the worker, and an exception from future.get is printed, so every failure comes back as
     * null.
     */
    @JvmStatic
    fun <T> runBlocking(callable: Callable<T?>, executorService: ExecutorService): T? {
        if (sIsMocked) {
            return runCatching(callable::call)
                .getOrNull()
        }

        if (Thread.interrupted()) {
            return runBlockingWithAssert<T?>(callable).getOrNull()
        }
        val defautStackTrace = getStackTraceIfEnabled()
        val future =
            executorService.submit(
                Callable {
                    return@Callable runCatching {
                        callable.call()
                    }.recoverCatching {
                        handleExceptionWithAssert(defautStackTrace, it)
                        throw it
                    }.getOrNull()
                }
            )

        var t: T? = null
        try {
            t = future.get()
        } catch (thread: Throwable) {
            thread.printStackTrace()
        }
        return t
    }

    /**
     * Runs the task on the caller and reports the interrupt together with how long the task took.
     * A false first value with no throwable still gives a failure, carrying the fallback
     * exception.
     */
    private fun runBlockingWithAssert(runnable: Runnable): Result<Unit> {
        val t1 = System.currentTimeMillis()
        val result = Assert.safelyRunTaskEx(runnable)
        val diff = System.currentTimeMillis() - t1

        Assert.fail(
            "This Thread was interrupted. Please don't interrupt threads, this leads to bugs." +
                    Thread.currentThread().name + " task took " + diff + " ms"
        )
        return if (result.first) {
            Result.success(Unit)
        } else {
            Result.failure(
                result.second ?: Exception(
                    "The \"Assert.safelyRunTaskEx\" returned the result: Pair<Boolean, Throwable?> (false, null)"
                )
            )
        }
    }

    /**
     * A null first value counts as failure, so a callable that returns null without throwing
     * yields the fallback exception rather than success. Unlike the Runnable variant, this one
     * only logs the interrupt at debug level.
     */
    private fun <T> runBlockingWithAssert(callable: Callable<T>): Result<T> {
        val t1 = System.currentTimeMillis()
        val result = Assert.safeEx(callable)
        val diff = System.currentTimeMillis() - t1

        Log.d(
            "ivi",
            "This Thread was interrupted. Please don't interrupt threads, this leads to bugs." +
                    Thread.currentThread().name + " task took " + diff + " ms"
        )
        val value = result.first
        return if (value != null) {
            Result.success(value)
        } else {
            Result.failure(
                result.second ?: Exception(
                    "The \"Assert.safeEx\" returned the result: Pair<T?, Throwable?> (null, null)"
                )
            )
        }
    }

    /**
     * Reports the throwable as non-fatal and returns it unchanged; callers rethrow it so the
     * Result stays a failure.
     */
    private fun handleExceptionWithAssert(defautStackTrace: Array<StackTraceElement?>?, thread: Throwable): Throwable {
        Assert.nonFatal(thread)
        return thread
    }


    @JvmStatic
    fun getMainLooper(): Looper {
        return if (sIsMocked) {
            mMockLooper!!
        } else InnerConstants.MAIN_LOOPER
    }

    /**
     * Compares the cached main Looper with this thread's Looper. It is false while mocked, which
     * keeps deadline callers off the 4000 ms branch.
     */
    @JvmStatic
    val isOnMainThread: Boolean
        get() = if (sIsMocked) {
            false
        } else {
            InnerConstants.MAIN_LOOPER == Looper.myLooper()
        }

    /**
     * When mocked the action runs synchronously on the caller; otherwise it is wrapped so that its
     * exceptions are handled by Assert.
     */
    @JvmStatic
    fun postOnUiThread(action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        InnerConstants.MAIN_THREAD_HANDLER.post(Assert.SafePreserveTraceRunnable(action))
    }

    /**
     * When mocked the delay is ignored and the action runs at once.
     */
    @JvmStatic
    fun postOnUiThreadDelayed(delay: Long, action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        InnerConstants.MAIN_THREAD_HANDLER.postDelayed(
            Assert.SafePreserveTraceRunnable(
                action
            ), delay
        )
    }

    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        // On the main thread the action runs immediately and in order with the caller; from other
        // threads it is posted and runs later.
        if (isOnMainThread) {
            Assert.safelyRunTask(action)
        } else {
            InnerConstants.MAIN_THREAD_HANDLER.post(
                Assert.SafePreserveTraceRunnable(
                    action
                )
            )
        }
    }

    /**
     * Defaults to preserving the caller's trace.
     */
    @JvmStatic
    fun runOnWorker(action: Runnable) {
        runOnWorker(true, action)
    }

    @JvmStatic
    fun runOnWorker(preserveTrace: Boolean, action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        postOnWorker(action, InnerConstants.UNBOUND_WORKER_POOL, preserveTrace)
    }

    @JvmStatic
    fun runOnSingleSlowWorker(action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        postOnWorker(action, InnerConstants.SLOW_SINGLE_EXECUTOR, false)
    }

    /**
     * Once the executor is shut down, the action is dropped and only a stack trace is printed.
     */
    @Suppress("SameParameterValue")
    private fun postOnWorker(action: Runnable, executor: ExecutorService, preserveTrace: Boolean) {
        if (!executor.isShutdown) {
            if (preserveTrace) {
                executor.submit(Assert.SafePreserveTraceRunnable(action))
            } else {
                executor.submit(action)
            }
        } else {
            val error = Error("Worker already shutdown")
            error.printStackTrace()
        }
    }

    /**
     * The first calls create the worker Handler through the slow single executor, so their delay
     * starts when that executor reaches the task, not at the call. The Error captured here keeps
     * the caller's stack for the delayed action; later calls post straight to the existing
     * Handler.
     */
    @JvmStatic
    fun postOnSlowWorkerDelayed(delay: Long, action: Runnable) {
        if (sIsMocked) {
            action.run()
            return
        }
        if (sWorkerHandler == null) {
            // keeps the caller's trace for the delayed action
            val stack = Error()
            InnerConstants.SLOW_SINGLE_EXECUTOR.submit(Runnable {
                if (sWorkerHandler == null) {
                    // Double-checked creation: the thread is started once, and getLooper waits
                    // until the started thread has its Looper.
                    synchronized(InnerConstants.WORKER_THREAD) {
                        if (!InnerConstants.WORKER_THREAD.isAlive) {
                            InnerConstants.WORKER_THREAD.start()
                        }
                        if (sWorkerHandler == null) sWorkerHandler =
                            Handler(InnerConstants.WORKER_THREAD.looper)
                    }
                }
                sWorkerHandler!!.postDelayed(
                    Runnable {
                        Assert.safelyRunPreserveStackTrace(
                            action,
                            stack
                        )
                    },
                    delay
                )
            })
        } else {
            sWorkerHandler!!.postDelayed(Assert.SafePreserveTraceRunnable(action), delay)
        }
    }

    /**
     * Waits on a worker thread for the latch and calls onError with the elapsed time and the
     * caller's trace only if await timed out and at least timeoutMs passed. An interrupted wait
     * leaves timeout false, so nothing is reported.
     */
    @JvmStatic
    fun checkSuccessInTime(
        success: CountDownLatch,
        timeoutMs: Long,
        handler: CommandTimeoutHandler
    ) {
        val trace = Exception()
        runOnWorker(
            Runnable {
                val waitStart: Long = System.currentTimeMillis()
                var timeout = false
                try {
                    timeout = !success.await(timeoutMs, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                val execTime: Long = System.currentTimeMillis() - waitStart
                if (timeout && execTime >= timeoutMs) {
                    handler.onError(execTime, trace)
                }
            }
        )
    }

    @JvmStatic
    fun assertNotMainThread() {
    }

    private fun getStackTraceIfEnabled(): Array<StackTraceElement?>? {
        return null
    }

    /**
     * Wraps a ReentrantLock whose acquisition gives up after mLockTimeoutMillis. sync and syncCall
     * run the work whether or not the lock was obtained, and release it only when it was.
     */
    class LockWrapper(private val mLock: ReentrantLock, private val mLockTimeoutMillis: Long) {
        private val mAfterUnlockedTasks: ConcurrentLinkedQueue<Runnable?> =
            ConcurrentLinkedQueue<Runnable?>()

        constructor(lockTimeoutMillis: Long) : this(ReentrantLock(), lockTimeoutMillis)

        fun sync(runnable: Runnable) {
            val lockedByMe = tryLock()
            try {
                runnable.run()
            } finally {
                unlock(lockedByMe)
            }
        }

        /**
         * A barging tryLock() first, then a timed wait; an interrupt before the timeout has
         * elapsed is reported, and the method returns false.
         */
        private fun tryLock(): Boolean {
            if (mLock.tryLock()) {
                return true
            }
            val start = System.currentTimeMillis()
            try {
                return mLock.tryLock(mLockTimeoutMillis, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                val end = System.currentTimeMillis()
                val diff = end - start
                if (diff < mLockTimeoutMillis) {
                    Assert.fail("Thread gets interrupted, but waiting time not yet passed.\nPlease don't interrupt thread, this lead to bugs. Thread: " + Thread.currentThread().name)
                }
                e.printStackTrace()
            }
            return false
        }

        /**
         * After releasing, drains the queued tasks on the calling thread, each run through
         * Assert.safelyRunTask so one failure does not stop the rest.
         */
        private fun unlock(weHasLock: Boolean) {
            if (weHasLock) {
                mLock.unlock()
            }
            while (!mAfterUnlockedTasks.isEmpty()) {
                val task = mAfterUnlockedTasks.poll()
                if (task != null) {
                    Assert.safelyRunTask(task)
                }
            }
        }

        /**
         * Any Exception from the callable is printed and becomes null.
         */
        fun <T> syncCall(run: Callable<T>): T? {
            val lockedByMe = tryLock()
            try {
                return run.call()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                unlock(lockedByMe)
            }
        }
    }

    /**
     * Initialized on first access to any member, so the pools and the handler thread are created
     * lazily.
     */
    private object InnerConstants {
        val AVAILABLE_PROCESSORS: Int = Runtime.getRuntime().availableProcessors()

        /**
         * The second argument is the thread priority; the thread starts only in
         * postOnSlowWorkerDelayed.
         */
        val WORKER_THREAD: HandlerThread =
            HandlerThread("worker_handler_thread", 3)

        val MAIN_LOOPER: Looper = Looper.getMainLooper()

        /**
         * From API 28 the handler is asynchronous, so its messages are not held back by sync
         * barriers.
         */
        val MAIN_THREAD_HANDLER: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(MAIN_LOOPER)
        } else {
            Handler(MAIN_LOOPER)
        }

        /**
         * Cached pools create threads as needed with no upper bound.
         */
        val UNBOUND_WORKER_POOL: ExecutorService =
            Executors.newCachedThreadPool(NamedThreadFactory("worker_pool"))

        val SLOW_UNBOUND_WORKER_POOL: ExecutorService =
            Executors.newCachedThreadPool(NamedThreadFactory("slow_worker_pool").slow())

        /**
         * One thread runs its tasks one at a time in submission order; postOnSlowWorkerDelayed
         * relies on this for Handler creation.
         */
        val SLOW_SINGLE_EXECUTOR: ExecutorService =
            Executors.newSingleThreadExecutor(NamedThreadFactory("slow_worker_single").slow())
    }
}
