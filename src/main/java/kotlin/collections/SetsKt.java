/*
 * Forwards set helpers unchanged to the static methods of the same name on SetsKt__SetsKt,
 * SetsKt__SetsJVMKt or SetsKt___SetsKt, keeping no state. Builders and the single-element setOf go
 * to the JVM part, while plus and minus go to SetsKt___SetsKt.
 */
package kotlin.collections;

import java.util.Set;

public final class SetsKt extends SetsKt___SetsKt
{
    public static Set build(Set builder) {
        return SetsKt__SetsJVMKt.build(builder);
    }

    public static Set createSetBuilder() {
        return SetsKt__SetsJVMKt.createSetBuilder();
    }

    public static Set createSetBuilder(int capacity) {
        return SetsKt__SetsJVMKt.createSetBuilder(capacity);
    }

    public static Set emptySet() {
        return SetsKt__SetsKt.emptySet();
    }

    public static Set minus(Set set, Iterable elements) {
        return SetsKt___SetsKt.minus(set, elements);
    }

    public static Set minus(Set set, Object element) {
        return SetsKt___SetsKt.minus(set, element);
    }

    public static Set plus(Set set, Iterable elements) {
        return SetsKt___SetsKt.plus(set, elements);
    }

    public static Set plus(Set set, Object element) {
        return SetsKt___SetsKt.plus(set, element);
    }

    /**
     * One plain argument selects this overload, but a single Object[] argument is more specific
     * for the vararg form below, so the array is spread into elements.
     */
    public static Set setOf(Object element) {
        return SetsKt__SetsJVMKt.setOf(element);
    }

    public static Set setOf(Object... elements) {
        return SetsKt__SetsKt.setOf(elements);
    }

    public static Set setOfNotNull(Object... elements) {
        return SetsKt__SetsKt.setOfNotNull(elements);
    }
}
