/*
 * Extension functions on ScreenDialogsHolder that build the alert dialogs for downloads: a
 * Wi-Fi-only warning, content unavailable to the user, expired downloads with or without a
 * connection, and an inactive subscription. Each function only builds the dialog and leaves the
 * work to callbacks from the caller, which run when a button is clicked. Which buttons appear
 * depends on DownloadInfo.renewable, offline mode, authorization and the Wi-Fi preference.
 */
package com.talnemex.common.helpers

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.dialog.AlertDialogState
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus

fun ScreenDialogsHolder.notifyIfWiFiUnavailable(resources: Resources) {
    // The warning is shown only when the Wi-Fi-only preference is on and the connection is not
    // Wi-Fi. For example, with the preference on and the device on mobile data it appears; with
    // the preference off nothing is shown.
    if (
        WiFiOnlyPreference.value &&
        ConnectionManager.status != ConnectionStatus.CONNECTED_WIFI
    ) {
        // A POSITIVE result from the OK button calls hide() on the holder.
        showAlertByState(
            AlertDialogState(
                message = resources.getString(R.string.the_download_will_be_started),
                positiveButtonText = resources.getString(R.string.ok),
                onResult = { if (it == AlertDialogState.Result.POSITIVE) hide() }
            )
        )
    }
}

fun ScreenDialogsHolder.showUnavailableForUser(onDeleteItem: (() -> Unit)? = null, onGoToContent: (() -> Unit)? = null) {
    showAlertOnce {
        setMessage(R.string.unavailable_for_this_user_full)
        setCancelable(true)
        // The Delete button is added only when a callback is passed, and it dismisses the dialog
        // before calling it.
        onDeleteItem?.let { onDeleteCallback ->
            setNegativeButton(R.string.delete) { dialog, _ ->
                dialog?.dismiss()
                onDeleteCallback()
            }
        }
        onGoToContent?.let { onGoToContentCallback ->
            if (!OfflineModeManager.isOffline() && UserInfo.isAuthorized) {
                setNeutralButton(R.string.subscribe) { dialog, _ ->
                    dialog?.dismiss()
                    onGoToContentCallback()
                }
            }
        }
        setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
    }
}

fun ScreenDialogsHolder.showExpiredDialogFor(downloadInfo: DownloadInfo, refreshExpirationDate: (DownloadInfo) -> Unit) {
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        // Renewable downloads get a Renew button that passes the same DownloadInfo to
        // refreshExpirationDate. Other downloads get only OK next to Cancel.
        if (downloadInfo.renewable) {
            setMessage(R.string.downloaded_content_expired_message_renewable)
            setPositiveButton(R.string.renew_download) { _, _ ->
                refreshExpirationDate(downloadInfo)
            }
            setNegativeButton(R.string.delete, null)
        } else {
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showExpiredAndCannotConnectDialogFor(item: DownloadInfo, deleteDownload: (DownloadInfo) -> Unit) {
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        // With no connection, a renewable item offers Renew later, which only closes the dialog,
        // and Delete, which calls deleteDownload with the item.
        if (item.renewable) {
            setMessage(R.string.downloaded_content_expired_message_no_connection)
            setPositiveButton(R.string.renew_later, null)
            setNegativeButton(R.string.delete) { _, _ -> deleteDownload(item) }
            setNeutralButton(android.R.string.cancel) { _, _ -> }
        } else {
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showSubscriptionInactiveDialog(
    item: DownloadInfo,
    goToContent: (DownloadInfo) -> Unit,
    deleteDownload: (DownloadInfo) -> Unit
) {
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        setMessage(R.string.downloaded_content_expired_message)
        // Renew here calls goToContent instead of refreshing the expiration date.
        setPositiveButton(R.string.renew_download) { _, _ ->
            goToContent(item)
        }
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        setNegativeButton(R.string.delete) { _, _ ->
            deleteDownload(item)
        }
    }
}
