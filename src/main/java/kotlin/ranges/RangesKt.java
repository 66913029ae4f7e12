/*
 * Collects the coerce, progression and range helpers behind one class. Each method passes its
 * arguments, in the order received and whatever they are named, to the static method of the same
 * name on RangesKt___RangesKt; only rangeTo goes to RangesKt__RangesKt. Nothing is stored, so
 * results depend only on the arguments and on the target methods. Java chooses among the many
 * numeric overloads at compile time, so the static types at the call site decide which variant
 * runs.
 */
package kotlin.ranges;

public final class RangesKt extends RangesKt___RangesKt
{
    /**
     * Java resolves overloads before boxing. For example, coerceAtLeast(5, 10L) widens the int and
     * reaches the long version. Two Integer objects reach the Comparable version, because that
     * needs no unboxing. No double overload exists here, so two double arguments box to Double and
     * also land on the Comparable version.
     */
    public static float coerceAtLeast(float value, float minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static Comparable coerceAtLeast(Comparable value, Comparable minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static double coerceAtMost(double value, double maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static float coerceAtMost(float value, float maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static Comparable coerceAtMost(Comparable value, Comparable maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static double coerceIn(double value, double minimumValue, double maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * Only this coerceIn overload accepts a plain ClosedRange. The Comparable variant below
     * requires a ClosedFloatingPointRange.
     */
    public static int coerceIn(int value, ClosedRange range) {
        return RangesKt___RangesKt.coerceIn(value, range);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static Comparable coerceIn(Comparable value, Comparable minimumValue, Comparable maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static Comparable coerceIn(Comparable value, ClosedFloatingPointRange range) {
        return RangesKt___RangesKt.coerceIn(value, range);
    }

    /**
     * The argument named step is the first value handed to downTo; the names of these progression
     * parameters do not change the order in which arguments are passed.
     */
    public static IntProgression downTo(int step, int to) {
        return RangesKt___RangesKt.downTo(step, to);
    }

    public static ClosedFloatingPointRange rangeTo(float start, float endInclusive) {
        return RangesKt__RangesKt.rangeTo(start, endInclusive);
    }

    public static IntProgression reversed(IntProgression step) {
        return RangesKt___RangesKt.reversed(step);
    }

    public static IntProgression step(IntProgression step, int start) {
        return RangesKt___RangesKt.step(step, start);
    }

    public static IntRange until(int to, int from) {
        return RangesKt___RangesKt.until(to, from);
    }
}
