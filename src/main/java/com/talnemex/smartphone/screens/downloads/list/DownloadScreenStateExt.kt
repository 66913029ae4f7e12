/*
 * Shows the settings button only when a state exists and its selection mode is known to be off.
 */
package com.talnemex.smartphone.screens.downloads.list

internal val DownloadScreenState?.isSettingsButtonVisible: Boolean
    get() = this != null && this.selectionState?.isSelectionMode == false
