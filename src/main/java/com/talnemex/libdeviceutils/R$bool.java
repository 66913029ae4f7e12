/*
 * Holds the identifier that DisplayUtils passes to getBoolean for is_leanback.
 */
package com.talnemex.libdeviceutils;

public final class R$bool {
	public static final int is_leanback = 2131034142;
}
