/*
 * Builds a callback that first emits a NeedPurchase action carrying the given content and then
 * dismisses the dialog.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.purchasableContent.Purchasable

private fun DownloadSeriesViewModel.needPurchaseDialogAction(purchase: Purchasable.Content): () -> Unit = {
    _eventActions.tryEmit(DownloadSeriesViewModel.Action.NeedPurchase(purchase))
    onDialogDismissed()
}
