/*
 * Shows a CustomDialog driven by the fragment's current dialog state, with empty inner content.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import androidx.compose.runtime.Composable
import com.talnemex.smartphone.screens.common.CustomDialog

@Composable
private fun ContentPaymentOptionsDialogContent(
    fragment: ContentPaymentOptionsFragment
) {
    CustomDialog(fragment.dialogState.value) { }
}
