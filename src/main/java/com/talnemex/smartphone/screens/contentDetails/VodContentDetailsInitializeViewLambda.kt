/*
 * Draws the content details screen's custom dialog as a composable body, reading the fragment's
 * current dialog state each time it runs and wrapping that work in optional trace events.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState

private class VodContentDetailsInitializeViewLambda(
    private val fragment: VodContentDetailsFragment
) : Function2<Composer, Int, Unit> {

    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // When the masked change flags equal 2 and the composer reports that it may skip, the
        // earlier output is kept and the dialog is not drawn again.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end events are each sent only if isTraceInProgress is true at that moment.
            if (isTraceInProgress()) {
                traceEventStart(
                    -356672575,
                    changed,
                    -1,
                    "com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment.initializeView.<anonymous>.<anonymous>.<anonymous> (VodContentDetailsFragment.kt:264)"
                )
            }
            CustomDialog(
                fragment.dialogState.value as DialogUiState,
                `ComposableSingletons$VodContentDetailsFragmentKt`.lambda_1,
                composer,
                48
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
