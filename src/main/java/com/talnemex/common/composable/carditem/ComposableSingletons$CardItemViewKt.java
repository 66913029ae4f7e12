/*
 * Keeps one process-wide instance of each card item composable lambda, wrapped by
 * composableLambdaInstance under a fixed key that matches the trace key its body reports. lambda_1
 * is the empty body and lambda_2 is the progress line taking a Float.
 */
package com.talnemex.common.composable.carditem;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$CardItemViewKt {
    public static final ComposableSingletons$CardItemViewKt INSTANCE = new ComposableSingletons$CardItemViewKt();
    /**
     * Because the wrapper sits in a static field, every reader gets the same instance and no new
     * lambda is created per composition.
     */
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1613111013, false, ComposableSingletons$CardItemViewKt$1.INSTANCE);
    public static Function3<Float, Composer, Integer, Unit> lambda_2 = (Function3<Float, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(227506965, false, ComposableSingletons$CardItemViewKt$2.INSTANCE);

    public final Function2<Composer, Integer, Unit> getLambda_1$libCommon_release() {
        return lambda_1;
    }

    public final Function3<Float, Composer, Integer, Unit> getLambda_2$libCommon_release() {
        return lambda_2;
    }
}
