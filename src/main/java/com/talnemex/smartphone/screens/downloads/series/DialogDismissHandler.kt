/*
 * Forwards a dialog dismissal to the series downloads view model's handler.
 */
package com.talnemex.smartphone.screens.downloads.series

internal class DialogDismissHandler(private val viewModel: DownloadSeriesViewModel) {

    operator fun invoke() = viewModel.onDialogDismissed()
}
