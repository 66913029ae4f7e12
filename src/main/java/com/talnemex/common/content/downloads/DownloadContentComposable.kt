/*
 * Shows a download control for one item and turns download events from a handler into dialogs,
 * using Compose. DownloadButton reads the handler's downloadInfoMap, picks an icon and click
 * action from the item's DownloadInfo, and sends every click through runIfAuthorizedOrSignIn.
 * initDownloadContentHolder remembers one DownloadDialogHolder whose callbacks call handler
 * methods. It then reads the handler's one-shot event states: each non-null value opens a dialog
 * or runs a callback and is set back to null. The returned holder is the type DownloadButton takes
 * as dialogsHolder.
 */
package com.talnemex.common.content.downloads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.talnemex.common.R
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialogFor
import com.talnemex.common.helpers.showExpiredDialogFor
import com.talnemex.common.helpers.showSubscriptionInactiveDialog
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.utils.onSurfaceHigh

@Composable
fun DownloadButton(
    downloadHandler: DownloadContentHandler,
    dialogsHolder: DownloadDialogHolder,
    item: Downloadable,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    runIfAuthorizedOrSignIn: (action: () -> Unit) -> Unit,
) {
    // Nothing is drawn while the map is null; the button appears once the handler publishes a map.
    val downloadStates = downloadHandler.downloadInfoMap.collectAsState().value ?: return
    // A missing entry means this item has no download yet, which the when below maps to the
    // start-download icon.
    val currentState = downloadStates[item.id]
    // The access flag passed here is null when there is no state, and a false result hides the
    // button completely.
    if (!downloadHandler.canBeDownloaded(
            item,
            currentState?.accessItem?.allowed
        )
    ) {
        return
    }
    // Branch order sets priority: access denial beats expiry, expiry beats error, and a pausable
    // download counts as in progress before the paused check; anything left shows as completed.
    // For example, an expired item in ERROR state opens the renew dialog, not the options dialog.
    val (iconRes: Int, actionHandler: () -> Unit) = when {
        // The trailing Unit makes this lambda return Unit, so every branch fits the same () ->
        // Unit pair type.
        currentState == null -> R.drawable.ic_icon_download to { downloadHandler.startDownload(item); Unit }
        !currentState.isAccessGrantedForUser() -> R.drawable.ic_error_outline to { dialogsHolder.showUnavailableForUser(item) }
        currentState.isExpired() -> R.drawable.ic_error_outline to { dialogsHolder.showRenewDownloadDialog(item, currentState) }
        currentState.state == DownloadInfo.State.ERROR -> R.drawable.ic_error_outline to { dialogsHolder.showActiveDownloadOptions(item, currentState) }
        currentState.canPause -> R.drawable.ic_icon_downloading to { dialogsHolder.showActiveDownloadOptions(item, currentState) }
        currentState.isPaused() -> R.drawable.ic_icon_download_pause to { dialogsHolder.showActiveDownloadOptions(item, currentState) }
        else -> R.drawable.ic_icon_check_circle to { dialogsHolder.showCompletedDownloadOptions(item) }
    }
    // runIfAuthorizedOrSignIn receives the chosen handler and decides whether to run it.
    val action = remember(runIfAuthorizedOrSignIn, actionHandler) {
        { runIfAuthorizedOrSignIn(actionHandler) }
    }
    // Holds the IconButton's measured size in pixels; it starts at zero, so the ring has no size
    // until onSizeChanged reports one.
    val stateIconSize = remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    // Turns measured pixels into dp; for example, 144px at density 3 gives 48dp.
    val iconSize = with(density) {
        DpSize(
            width = stateIconSize.value.width.toDp(),
            height = stateIconSize.value.height.toDp()
        )
    }
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.Center
    ) {
        // Progress ring is sized to match the measured icon button
        if (iconRes == R.drawable.ic_icon_downloading) {
            // percentsDownloaded from 0 to 100 becomes progress from 0 to 1, so 45 gives 0.45f and
            // null gives 0; the 10dp padding keeps the ring inside the button.
            CircularProgressIndicator(
                progress = (currentState?.percentsDownloaded?.toFloat() ?: 0f) / 100,
                modifier = Modifier
                    .size(iconSize)
                    .padding(10.dp),
                color = tint,
                strokeWidth = 2.dp
            )
        }
        IconButton(
            onClick = action,
            modifier = modifier.onSizeChanged {
                // Writing this state triggers recomposition, so the ring follows the button's
                // size.
                stateIconSize.value = it
            }
        ) {
            Icon(
                painter = painterResource(iconRes),
                tint = if (iconRes == R.drawable.ic_error_outline) MaterialTheme.colors.error else tint,
                contentDescription = null
            )
        }
    }
}

@Composable
fun initDownloadContentHolder(
    downloadHandler: DownloadContentHandler,
    parentDialogsHolder: ScreenDialogsHolder,
    onPlayContent: (ContentIdentity) -> Unit,
    onGoToContent: (Downloadable) -> Unit,
): DownloadDialogHolder {
    val resources = LocalContext.current.resources
    // With no keys, the holder keeps the handler, parent holder and resources from the first
    // composition, even if later calls pass different ones.
    val dialogsHolder = remember {
        DownloadDialogHolder(
            dialogHelper = parentDialogsHolder,
            resources = resources,
            pauseDownload = downloadHandler::pauseDownload,
            resumeDownload = downloadHandler::resumeDownload,
            deleteDownload = downloadHandler::deleteDownload,
            renewDownload = downloadHandler::renewDownload,
            playOffline = downloadHandler::openDownloadedContent
        )
    }
    // Setting the value back to null after acting stops the next recomposition from handling the
    // same event again; every block below follows this pattern.
    downloadHandler.eventPlayOffline.collectAsState().value?.let {
        onPlayContent(it)
        downloadHandler.eventPlayOffline.value = null
    }
    // The event is destructured into the item and its info, and confirming the dialog deletes that
    // download.
    downloadHandler.eventShowExpiredAndCannotConnectDialog.collectAsState().value?.let { (item, info) ->
        dialogsHolder.dialogHelper.showExpiredAndCannotConnectDialogFor(info) {
            downloadHandler.deleteDownload(item)
        }
        downloadHandler.eventShowExpiredAndCannotConnectDialog.value = null
    }
    // Confirming the expired dialog renews the download for the item.
    downloadHandler.eventShowExpiredDialog.collectAsState().value?.let { (item, info) ->
        dialogsHolder.dialogHelper.showExpiredDialogFor(info) {
            downloadHandler.renewDownload(item)
        }
        downloadHandler.eventShowExpiredDialog.value = null
    }
    // The first callback opens the item's content and the second deletes its download.
    downloadHandler.eventSubscriptionInactiveDialog.collectAsState().value?.let { (item, info) ->
        dialogsHolder.dialogHelper.showSubscriptionInactiveDialog(
            info,
            { onGoToContent(item) },
            { downloadHandler.deleteDownload(item) },
        )
        downloadHandler.eventSubscriptionInactiveDialog.value = null
    }
    downloadHandler.eventNotifyIfWiFiUnavailable.collectAsState().value?.let {
        dialogsHolder.notifyIfWiFiUnavailable()
        downloadHandler.eventNotifyIfWiFiUnavailable.value = null
    }
    // After the user picks a quality, the download starts again through the startDownload overload
    // that takes that quality.
    downloadHandler.eventNeedSelectDownloadQuality.collectAsState().value?.let { item ->
        dialogsHolder.showDownloadQualitySelection { quality ->
            downloadHandler.startDownload(item, quality)
        }
        downloadHandler.eventNeedSelectDownloadQuality.value = null
    }
    return dialogsHolder
}
