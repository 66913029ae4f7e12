/*
 * Wraps onDialogDismissed in a lambda so it runs only when the callback is invoked.
 */
package com.talnemex.smartphone.screens.downloads.series

private fun DownloadSeriesViewModel.dismissDialogAction(): () -> Unit = {
    onDialogDismissed()
}
