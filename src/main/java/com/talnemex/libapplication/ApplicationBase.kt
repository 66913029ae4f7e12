/*
 * Base Application that publishes itself as a static singleton, gives each named process its own
 * WebView data directory, and sets up the local broadcast manager. Startup runs in a fixed order:
 * WebView suffix, framework onCreate, singleton reassignment, broadcast manager init, then library
 * receivers. The library receivers fire only in the main process. onTerminate tears the broadcast
 * manager down.
 */
package com.talnemex.libapplication

import android.app.Application
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import com.talnemex.libapplication.common.process.ProcessHelper
import com.talnemex.utils.TvDefaultLocalBroadcastManager
import com.talnemex.utils.TvLocalBroadcastManager

abstract class ApplicationBase : Application() {
    /**
     * Set during construction so getInstance works even before onCreate runs.
     */
    init {
        setInstance(this)
    }

    override fun onCreate() {
        val processName = ProcessHelper.getCurrentProcessName(this)
        // The suffix must be set before any WebView is used in this process, hence before
        // super.onCreate. A process name with no ':' part yields null and keeps the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !processName.isNullOrBlank()) {
            WebView.setDataDirectorySuffix(processName)
        }
        super.onCreate()
        setInstance(this)
        initLocalBroadcastManager()
        initLibraryReceivers()
    }

    override fun onTerminate() {
        // Android does not call onTerminate on production devices, so this teardown may never run
        // there.
        destroyLocalBroadcastManager()
        super.onTerminate()
    }

    protected fun initLocalBroadcastManager() {
        TvLocalBroadcastManager.init(TvDefaultLocalBroadcastManager.getInstance(this))
    }

    protected fun destroyLocalBroadcastManager() {
        TvLocalBroadcastManager.destroy()
    }

    /**
     * Initializes all library BroadcastReceivers through MultipleBroadcastReceiver,
     * only in the main process.
     */
    protected fun initLibraryReceivers() {
        if (ProcessHelper.isMainProcess(this)) {
            // Calls onReceive directly and synchronously on this thread with a fixed init action,
            // instead of sending a broadcast.
            MultipleBroadcastReceiver().onReceive(this, Intent("com.talnemex.tv.intent_init"))
        }
    }

    companion object {
        /**
         * Renames the JVM getter so it does not clash with the explicit getInstance function
         * below. Reading before setInstance throws.
         */
        @get:JvmName("instance")
        lateinit var instance: ApplicationBase
            private set

        @JvmStatic
        fun getInstance(): ApplicationBase = instance

        @JvmStatic
        protected fun setInstance(instance: ApplicationBase) {
            Companion.instance = instance
        }
    }

}
