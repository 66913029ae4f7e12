/*
 * Draws a progress line for a float value as one shared three-argument composable body. The Object
 * overload unboxes the progress and the change flags. The typed invoke then records whether
 * progress changed and skips when it did not and the composer allows it. Otherwise it calls
 * ComposeUtilsKt.ProgressLine with a full-width modifier, inside an optional trace section.
 */
package com.talnemex.common.composable.carditem;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.talnemex.common.utils.ComposeUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/* Full width progress line with 4dp top padding. */
final class ComposableSingletons$CardItemViewKt$2 extends Lambda implements Function3 {
    public static final ComposableSingletons$CardItemViewKt$2 INSTANCE = new ComposableSingletons$CardItemViewKt$2();

    ComposableSingletons$CardItemViewKt$2() {
        super(3);
    }

    @Override
    public Object invoke(Object progress, Object composer, Object changed) {
        invoke(((Number) progress).floatValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(float progress, Composer composer, int changed) {
        // When the caller left the progress change bits at zero, they are filled from the
        // composer: 4 if progress differs from the last composition, 2 if it is the same.
        if ((changed & 0xe) == 0) {
            changed |= composer.changed(progress) ? 4 : 2;
        }
        // When progress is marked unchanged and the other masked bits match, a skipping composer
        // jumps past the group and ProgressLine is not called again.
        if ((changed & 0x5b) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(227506965, changed, -1,
                        "com.talnemex.common.composable.carditem.ComposableSingletons$CardItemViewKt.lambda-2.<anonymous> (CardItemView.kt:325)");
            }
            // Only the progress change bits are forwarded, together with the constant 0x30, so
            // ProgressLine sees the same changed or unchanged state that this body worked out.
            ComposeUtilsKt.ProgressLine(progress,
                    SizeKt.fillMaxWidth$default(PaddingKt.padding_qDBjuR0$default(Modifier.Companion, 0.0F,
                    Dp.constructor_impl(4), 0.0F, 0.0F, 13, null), 0.0F, 1, null), composer, changed & 0xe | 0x30, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
