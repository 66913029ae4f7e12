/*
 * Gathers map helpers under one class name. Each public static method forwards its arguments, in
 * the same order, to the static method of the same name on MapsKt__MapsKt, MapsKt__MapsJVMKt or
 * MapsKt___MapsKt, and returns that result untouched. No state is kept, so calls need no
 * particular order, and any check or failure comes from the target method. Because the class
 * extends MapsKt___MapsKt, static methods inherited from that class can also be called through
 * this name.
 */
package kotlin.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.sequences.Sequence;

public final class MapsKt extends MapsKt___MapsKt
{
    public static Sequence asSequence(Map map) {
        return MapsKt___MapsKt.asSequence(map);
    }

    public static Map build(Map builder) {
        return MapsKt__MapsJVMKt.build(builder);
    }

    public static Map createMapBuilder() {
        return MapsKt__MapsJVMKt.createMapBuilder();
    }

    public static Map createMapBuilder(int capacity) {
        return MapsKt__MapsJVMKt.createMapBuilder(capacity);
    }

    public static Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    public static Object getValue(Map map, Object key) {
        return MapsKt__MapsKt.getValue(map, key);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return MapsKt__MapsKt.hashMapOf(pairs);
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    /**
     * With exactly one Pair argument, Java picks this fixed-arity overload, which goes to
     * MapsKt__MapsJVMKt. With zero or two or more Pairs it picks the vararg overload below, which
     * goes to MapsKt__MapsKt.
     */
    public static Map mapOf(Pair pair) {
        return MapsKt__MapsJVMKt.mapOf(pair);
    }

    public static Map mapOf(Pair... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    public static Map mutableMapOf(Pair... pairs) {
        return MapsKt__MapsKt.mutableMapOf(pairs);
    }

    public static Map plus(Map map, Iterable pairs) {
        return MapsKt__MapsKt.plus(map, pairs);
    }

    public static Map plus(Map map, Map map2) {
        return MapsKt__MapsKt.plus(map, map2);
    }

    public static void putAll(Map map, Iterable pairs) {
        MapsKt__MapsKt.putAll(map, pairs);
    }

    public static List toList(Map map) {
        return MapsKt___MapsKt.toList(map);
    }

    /**
     * Java picks among the four toMap overloads by the static argument type: an Iterable, an
     * Iterable plus a destination Map, a Map, or a Pair array. All four forward to MapsKt__MapsKt.
     */
    public static Map toMap(Iterable map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static Map toMap(Iterable iterable, Map map) {
        return MapsKt__MapsKt.toMap(iterable, map);
    }

    public static Map toMap(Map map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static Map toMap(Pair[] map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static Map toMutableMap(Map map) {
        return MapsKt__MapsKt.toMutableMap(map);
    }
}
