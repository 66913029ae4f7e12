/*
 * Holds a single int style constant, inlined into any class reading it.
 */
package com.talnemex.common;

public final class R$style {
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132017610;
}
