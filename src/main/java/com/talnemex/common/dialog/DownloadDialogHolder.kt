/*
 * Builds the download bottom sheets and alert dialogs for one Downloadable and routes each chosen
 * action to one of the callbacks passed to the constructor. Action sheets are described as
 * ActionsBottomBarState lists and handed to ScreenDialogsHolder.showOrUpdateBottomSheet, together
 * with a factory that creates an ActionsBottomBarHolder given dialogHelper.hide() as its second
 * argument. Deleting from a sheet goes through the confirmation alert in showDeleteContentDialog
 * before deleteDownload runs. Apart from its constructor values, the class keeps no state between
 * calls.
 */
package com.talnemex.common.dialog

import android.content.res.Resources
import android.view.ViewGroup
import com.talnemex.common.R
import com.talnemex.common.databinding.ItemBottomBarActionsBinding
import com.talnemex.common.dialog.bottombar.ActionsBottomBarHolder
import com.talnemex.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.kotlin.extensions.view.children

/**
 * Each callback is called with the same item the dialog was opened for, and is wrapped in a lambda
 * so it runs on a tap rather than while the dialog is built.
 */
class DownloadDialogHolder(
    val dialogHelper: ScreenDialogsHolder,
    val resources: Resources,
    val pauseDownload: (Downloadable) -> Unit,
    val resumeDownload: (Downloadable) -> Unit,
    val deleteDownload: (Downloadable) -> Unit,
    val renewDownload: (Downloadable) -> Unit,
    val playOffline: (Downloadable) -> Unit
) {

    /**
     * Shows a fixed pair of actions, play offline and delete, whatever the download's info.
     */
    fun showCompletedDownloadOptions(item: Downloadable) {
        // The factory casts the inflated view to ViewGroup and binds its first child, so the
        // layout root must be a ViewGroup with at least one child, or first() throws
        // NoSuchElementException.
        dialogHelper.showOrUpdateBottomSheet(
            state = ActionsBottomBarState(
                listOfNotNull(
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_play_download,
                        text = resources.getString(R.string.play_offline),
                        onClick = { playOffline(item) }
                    ),
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_delete,
                        text = resources.getString(R.string.delete_download),
                        onClick = { showDeleteContentDialog(item) }
                    )
                )
            ),
            layoutRes = R.layout.item_bottom_bar_actions,
            stateClass = ActionsBottomBarState::class,
            false,
            null,
            false,
            createHolder = { view ->
                ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind((view as ViewGroup).children.first())) { dialogHelper.hide() }
            }
        )
    }

    /**
     * listOfNotNull drops the branches that yield null, so the sheet has one to three actions. For
     * example, info with canPause true and state PAUSED gives pause, resume and delete, while a
     * null info gives delete only.
     */
    fun showActiveDownloadOptions(item: Downloadable, info: DownloadInfo?) {
        dialogHelper.showOrUpdateBottomSheet(
            state = ActionsBottomBarState(
                actions = listOfNotNull(
                    if (info?.canPause == true) {
                        // The == true comparison makes a null info, or a null canPause, count as
                        // not pausable.
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_icon_pause_download,
                            text = resources.getString(R.string.pause_download),
                            onClick = { pauseDownload(item) }
                        )
                    } else {
                        null
                    },
                    if (info?.state == DownloadInfo.State.PAUSED) {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_icon_download,
                            text = resources.getString(R.string.resume_download),
                            onClick = { resumeDownload(item) }
                        )
                    } else {
                        null
                    },
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_delete,
                        text = resources.getString(R.string.delete_download),
                        onClick = { showDeleteContentDialog(item) }
                    )
                )
            ),
            layoutRes = R.layout.item_bottom_bar_actions,
            stateClass = ActionsBottomBarState::class,
            false,
            null,
            false,
            createHolder = { view ->
                ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind((view as ViewGroup).children.first())) { dialogHelper.hide() }
            }
        )
    }

    /**
     * The confirmation is shown through showAlertOnce, with the item's contentName inserted into
     * the message string.
     */
    fun showDeleteContentDialog(item: Downloadable) {
        dialogHelper.showAlertOnce {
            setTitle(R.string.delete_download)
            setMessage(
                resources.getString(
                    R.string.delete_download_message,
                    item.contentName
                )
            )
            // Only the positive button deletes; cancel passes a null listener, so it just closes
            // the alert.
            setPositiveButton(R.string.delete) { _, _ -> deleteDownload(item) }
            setNegativeButton(android.R.string.cancel, null)
        }
    }

    fun showUnavailableForUser(item: Downloadable) {
        // The delete callback is passed as a lambda to the helper's showUnavailableForUser
        // extension, which decides when it runs.
        dialogHelper.showUnavailableForUser({ deleteDownload(item) })
    }

    /**
     * A renewable info gives a renew/cancel pair; a non-renewable or null info gives an
     * explanatory message with a single OK that does nothing else.
     */
    fun showRenewDownloadDialog(item: Downloadable, info: DownloadInfo?) {
        dialogHelper.showAlertOnce {
            setTitle(R.string.downloaded_content_expired_title)
            if (info?.renewable == true) {
                setMessage(R.string.downloaded_content_expired_message_renewable)
                setPositiveButton(R.string.renew_download) { _, _ -> renewDownload(item) }
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(R.string.downloaded_content_expired_message)
                setPositiveButton(android.R.string.ok, null)
            }
        }
    }

    /**
     * Lists one action per DownloadQuality value, in enum declaration order, each without an icon
     * and labelled from its titleRes. The chosen value is passed to onQualitySelected.
     */
    fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit) {
        dialogHelper.showOrUpdateBottomSheet(
            state = ActionsBottomBarState(
                actions = DownloadQuality.values().map {
                    ActionsBottomBarState.Action(
                        iconRes = null,
                        text = resources.getString(it.titleRes),
                        onClick = { onQualitySelected(it) }
                    )
                }
            ),
            layoutRes = R.layout.item_bottom_bar_actions,
            stateClass = ActionsBottomBarState::class,
            false,
            null,
            false,
            createHolder = { view ->
                ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind((view as ViewGroup).children.first())) { dialogHelper.hide() }
            }
        )
    }

    fun notifyIfWiFiUnavailable() {
        // Forwards this holder's Resources to the helper extension, which needs them and cannot
        // reach them on its own.
        dialogHelper.notifyIfWiFiUnavailable(resources)
    }
}
