/*
 * Runs a flexible Google Play in-app update and decides when to hand a finished download to the
 * caller. checkUpdate fetches the update info. An update already downloaded is marked ready at
 * once, while an available one starts the Play flow with the install listener registered. Both
 * paths set downloadedState, and one collector started by the first checkUpdate calls back only
 * while the app is in the foreground and the player has no content. The manager kept in the
 * companion lets completeUpdate install the update afterwards.
 */
package com.talnemex.common.api

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InAppUpdate(activity: ComponentActivity) {
    companion object {
        /**
         * Shared across instances and null until checkUpdate has run, so completeUpdate does
         * nothing before then.
         */
        private var appUpdateManager: AppUpdateManager? = null

        fun completeUpdate() {
            LogTv.i(this, "[iau] completeUpdate")
            appUpdateManager?.completeUpdate()
        }

        /**
         * Turns an install status code into a name for the logs; codes not listed give UNKNOWN.
         */
        private fun installStatusText(installStatus: Int) = when (installStatus) {
            InstallStatus.PENDING -> "PENDING"
            InstallStatus.DOWNLOADING -> "DOWNLOADING"
            InstallStatus.INSTALLING -> "INSTALLING"
            InstallStatus.INSTALLED -> "INSTALLED"
            InstallStatus.FAILED -> "FAILED"
            InstallStatus.CANCELED -> "CANCELED"
            InstallStatus.DOWNLOADED -> "DOWNLOADED"
            else -> "UNKNOWN"
        }
    }

    /**
     * Only DOWNLOADED changes state, by marking the download done. INSTALLING, FAILED and CANCELED
     * are just logged, and other statuses such as DOWNLOADING are ignored.
     */
    val listener = InstallStateUpdatedListener {
        when (it.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                LogTv.i(this, "[iau] InstallStateUpdatedListener: DOWNLOADED")
                onDownloaded()
            }
            InstallStatus.INSTALLING -> {
                LogTv.i(this, "[iau] InstallStateUpdatedListener: INSTALLING")
            }
            InstallStatus.FAILED,
            InstallStatus.CANCELED -> {
                LogTv.w(this,
                    "[iau] InstallStateUpdatedListener: ${installStatusText(it.installStatus())}"
                )
            }
        }
    }

    /**
     * Registered in the constructor because AndroidX requires launchers to be registered before
     * the activity reaches STARTED, so this object must be built early. A result other than
     * RESULT_OK is only logged.
     */
    private val activityResultLauncher =
        activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                LogTv.i(this, "[iau] Update flow failed! Result code: ${result.resultCode}")
            }
        }

    /**
     * Set by checkUpdate; the null check there keeps the collector from being launched twice on
     * this instance.
     */
    private var onDownloaded: (() -> Unit)? = null

    /**
     * True while a downloaded update waits to be handed over; the collector resets it to false
     * after calling back.
     */
    internal val downloadedState = MutableStateFlow(false)

    fun checkUpdate(context: Context, onDownloaded: () -> Unit, playerHasContentFlow: Flow<Boolean>) {
        if (this.onDownloaded == null) {
            // The collector keeps calling the onDownloaded passed on this first call.
            GlobalScope.launch(Dispatchers.IO) {
                // Hand over a downloaded update only while in foreground and without player content
                combine(
                    ForegroundHelper.observeForegroundState(),
                    downloadedState,
                    playerHasContentFlow,
                ) { foregroundState, downloadedState, playerHasContent ->
                    foregroundState && downloadedState && !playerHasContent
                }
                    .distinctUntilChanged()
                    .collectLatest {
                        // distinctUntilChanged lets only a switch to true through. For example,
                        // downloaded and foreground but player busy gives false; when the player
                        // empties, the value turns true and the callback runs once.
                        if (it) {
                            withContext(Dispatchers.Main) {
                                onDownloaded()
                                // Resetting makes the combined value false, so a later DOWNLOADED
                                // report can trigger the callback again.
                                downloadedState.value = false
                            }
                        }
                    }
            }
        }
        this.onDownloaded = onDownloaded
        val appUpdateManager = AppUpdateManagerFactory.create(context)
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener {
                try {
                    onAppUpdateInfo(it)
                } catch (e: Throwable) {
                    LogTv.e("", "[iau] onAppUpdateInfo err: $e")
                }
            }
            .addOnCanceledListener {
                LogTv.w("", "[iau] addOnCanceledListener")
            }
            .addOnFailureListener {
                LogTv.w("", "[iau] addOnFailureListener $it")
            }

        // Stored after the task callbacks are attached; onAppUpdateInfo reads this field to
        // register the listener.
        InAppUpdate.appUpdateManager = appUpdateManager
    }

    private fun onAppUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        val installStatus = appUpdateInfo.installStatus()
        LogTv.i(
            "",
            "[iau] appUpdateInfo: " +
                appUpdateInfo.updateAvailability() + "  " +
                appUpdateInfo.updatePriority() + " " +
                "(installStatus: ${installStatusText(installStatus)})"
        )
        // An update downloaded earlier needs no new flow, so the code only listens and marks it
        // ready.
        if (installStatus == InstallStatus.DOWNLOADED) {
            LogTv.i(this, "[iau] onAppUpdateInfo: DOWNLOADED")
            appUpdateManager?.apply {
                registerListener(listener)
            }
            onDownloaded()
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.updatePriority() >= 0 &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // The listener is registered before the flow starts so that the later DOWNLOADED
            // status reaches downloadedState.
            appUpdateManager?.apply {
                registerListener(listener)
                startUpdateFlowForResult(
                    appUpdateInfo,
                    activityResultLauncher,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                        .setAllowAssetPackDeletion(true)
                        .build()
                )
            }
        }
    }

    private fun onDownloaded() {
        downloadedState.value = true
    }
}
