/*
 * Routes overlay dismissal to the same view model handler that dialogs use.
 */
package com.talnemex.smartphone.screens.downloads.series

internal class OverlayDismissHandler(private val viewModel: DownloadSeriesViewModel) {

    operator fun invoke() = viewModel.onDialogDismissed()
}
