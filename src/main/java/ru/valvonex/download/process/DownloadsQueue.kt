/*
 * Tracks download tasks by string key, with separate waiting and paused deques and a set of queue
 * listeners, all guarded by one lock wrapper. setDownloader must run before the lateinit
 * mDownloader is read.
 */
package ru.valvonex.download.process

import java.util.ArrayDeque
import java.util.Deque
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

import ru.valvonex.utils.ThreadUtils

class DownloadsQueue {

    private lateinit var mDownloader: FilesDownloadProcessHandler
    private val mKeyToTask = HashMap<String, Any>()
    private val mWaitingTasks: Deque<Any> = ArrayDeque<Any>()
    private val mPausedTasks: Deque<Any> = ArrayDeque<Any>()
    private val mDownloadsQueueListeners: MutableSet<DownloadsQueueListener> = HashSet<DownloadsQueueListener>()
    private val mQueueChangedCallback = AtomicReference<Runnable>()

    private val mLock = ThreadUtils.LockWrapper(ReentrantLock(), 5000L)

    companion object

    fun setDownloader(downloader: FilesDownloadProcessHandler) {
        mDownloader = downloader
    }

    fun addQueueListener(downloadsQueueListener: DownloadsQueueListener) {
        // The listener set is a plain HashSet, so every change goes through the lock. Adding the
        // same listener twice leaves a single entry.
        mLock.sync {
            mDownloadsQueueListeners.add(downloadsQueueListener)
        }
    }

}
