/*
 * Holds three reusable composable lambdas for the subscriptions screen as static fields, each
 * wrapped by composableLambdaInstance under a fixed key. lambda_1 is list-item content that emits
 * a spacer padded by the default margin; lambda_2 and lambda_3 are button-row contents showing the
 * unsubscribe and subscribe strings. Each boxed invoke unboxes the Integer flag and calls the
 * typed invoke. The typed invoke either skips the group or emits its content between optional
 * trace markers.
 */
package com.talnemex.smartphone.screens.personal.subscriptions;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.talnemex.smartphone.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableSingletons$SubscriptionsFragmentKt {
    /**
     * The lambdas are static, so the getters read the same fields through any instance.
     */
    public static final ComposableSingletons$SubscriptionsFragmentKt INSTANCE = new ComposableSingletons$SubscriptionsFragmentKt();

    /**
     * The key passed here is the same number given to traceEventStart below, which ties this
     * lambda to its trace entry.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_1 = (Function3<LazyItemScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(1162225604, false, new Function3<LazyItemScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(LazyItemScope lazyItemScope, Composer composer, Integer num) {
            // Bridges the generic Function3 call to the typed overload and always returns
            // Unit.INSTANCE.
            invoke(lazyItemScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(LazyItemScope item, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(item, "$this$item");
            // The body is skipped only when the masked flag equals 16 and the composer is
            // skipping. For example, i = 16 gives 16 & 81 = 16 and may skip, while i = 17 gives 17
            // and always runs the body.
            if (!((i & 81) == 16 && composer.getSkipping())) {
                // Trace start and end are each called only while tracing is in progress, so they
                // stay paired.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1162225604, i, -1,
                            "com.talnemex.smartphone.screens.personal.subscriptions.ComposableSingletons$SubscriptionsFragmentKt.lambda-1.<anonymous> (SubscriptionsFragment.kt:107)");
                }
                // The spacer gets its size only from padding on all sides by the margin_default
                // dimension, which is read through the composer.
                SpacerKt.Spacer(PaddingKt.padding_3ABfNKs(Modifier.Companion_2, PrimitiveResources_androidKt.dimensionResource(R.dimen.margin_default, composer, 0)), composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                // When nothing is emitted, skipToGroupEnd moves the composer past this group's
                // content.
                composer.skipToGroupEnd();
            }
        }
    });

    /**
     * Has the same structure as lambda_1 but runs in a RowScope as button content; its receiver
     * check names OutlinedButtonM3.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_2 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(716605192, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope Button, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(Button, "$this$OutlinedButtonM3");
            if (!((i & 81) == 16 && composer.getSkipping())) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(716605192, i, -1,
                            "com.talnemex.smartphone.screens.personal.subscriptions.ComposableSingletons$SubscriptionsFragmentKt.lambda-2.<anonymous> (SubscriptionsFragment.kt:237)");
                }
                // Shows the unsubscribe label with a modifier that wraps the content size.
                TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.unsubscribe, composer, 0), SizeKt.wrapContentSize$default(Modifier.Companion_2, null, false, 3, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                composer.skipToGroupEnd();
            }
        }
    });

    /**
     * Matches lambda_2 except for its key, its trace entry and the subscribe label, so a styling
     * change to one button's text does not reach the other.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_3 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-2143104460, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope Button, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(Button, "$this$ButtonM3");
            if (!((i & 81) == 16 && composer.getSkipping())) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-2143104460, i, -1,
                            "com.talnemex.smartphone.screens.personal.subscriptions.ComposableSingletons$SubscriptionsFragmentKt.lambda-3.<anonymous> (SubscriptionsFragment.kt:336)");
                }
                TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.subscribe, composer, 0), SizeKt.wrapContentSize$default(Modifier.Companion_2, null, false, 3, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                composer.skipToGroupEnd();
            }
        }
    });

    /**
     * The getters return the shared static lambdas, so callers get the same object on every call.
     */
    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_1$libSmartphone_release() {
        return lambda_1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_2$libSmartphone_release() {
        return lambda_2;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_3$libSmartphone_release() {
        return lambda_3;
    }
}
