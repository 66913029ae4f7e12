/*
 * Holds a single integer identifier constant named device_id_version.
 */
package com.talnemex.libdeviceutils;

public final class R$integer {
	public static final int device_id_version = 2131427348;
}
