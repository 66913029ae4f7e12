/*
 * Provides one shared composable body with no parameters that draws nothing. On each call it
 * either skips its group or only opens and closes a trace section, and the Object overload unboxes
 * the change flags for the typed invoke.
 */
package com.talnemex.common.composable.carditem;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/* Empty composable content. */
final class ComposableSingletons$CardItemViewKt$1 extends Lambda implements Function2 {
    public static final ComposableSingletons$CardItemViewKt$1 INSTANCE = new ComposableSingletons$CardItemViewKt$1();

    ComposableSingletons$CardItemViewKt$1() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // A value of 2 under mask 0xb means the caller reports that nothing changed, and with a
        // skipping composer the whole group is skipped.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1613111013, changed, -1,
                        "com.talnemex.common.composable.carditem.ComposableSingletons$CardItemViewKt.lambda-1.<anonymous> (CardItemView.kt:199)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
