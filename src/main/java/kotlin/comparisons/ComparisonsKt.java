/*
 * Exposes comparator and min/max helpers under one name, forwarding each call unchanged to
 * ComparisonsKt__ComparisonsKt or ComparisonsKt___ComparisonsJvmKt. No state is kept.
 */
package kotlin.comparisons;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

public final class ComparisonsKt extends ComparisonsKt___ComparisonsKt
{
    public static Comparator compareBy(Function1... selectorFunctions) {
        return ComparisonsKt__ComparisonsKt.compareBy(selectorFunctions);
    }

    public static int compareValues(Comparable comparable, Comparable b) {
        return ComparisonsKt__ComparisonsKt.compareValues(comparable, b);
    }

    /**
     * A call with only one float, such as maxOf(3f), is valid here; b then arrives as a
     * zero-length array.
     */
    public static float maxOf(float a, float... b) {
        return ComparisonsKt___ComparisonsJvmKt.maxOf(a, b);
    }

    public static Comparable maxOf(Comparable a, Comparable b) {
        return ComparisonsKt___ComparisonsJvmKt.maxOf(a, b);
    }

    public static float minOf(float a, float... b) {
        return ComparisonsKt___ComparisonsJvmKt.minOf(a, b);
    }

    public static Comparable minOf(Comparable comparable1, Comparable comparable2) {
        return ComparisonsKt___ComparisonsJvmKt.minOf(comparable1, comparable2);
    }

    public static Comparator naturalOrder() {
        return ComparisonsKt__ComparisonsKt.naturalOrder();
    }
}
