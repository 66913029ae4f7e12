/*
 * Composable body that draws nothing; it only emits trace start and end events under the same key
 * used in ComposableSingletonsProductPlansFragment.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsProductPlansFragmentEmptyContent : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
  override operator fun invoke(`$composer`: Composer, `$changed`: Int) {
    // Runs the body unless the changed flags report no change and the composer is skipping, in
    // which case it jumps to the group end.
    if ((`$changed` and 0xb) != 2 || !`$composer`.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(186837342, `$changed`, -1,
            "com.talnemex.smartphone.screens.payments.productPlans.ComposableSingletons${'$'}ProductPlansFragmentKt.lambda-1.<anonymous> (ProductPlansFragment.kt:86)")
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }
}
