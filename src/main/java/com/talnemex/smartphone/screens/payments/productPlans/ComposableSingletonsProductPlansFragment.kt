/*
 * Holds one shared composable lambda, created once with key 186837342 and tracking off, that wraps
 * the empty content object.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsProductPlansFragment {
  @Suppress("UNCHECKED_CAST")
  internal val lambda_1: Function2<Composer, Int, Unit> =
      composableLambdaInstance(186837342, false, ComposableSingletonsProductPlansFragmentEmptyContent) as Function2<Composer, Int, Unit>
}
