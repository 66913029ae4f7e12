/*
 * Carries the devices screen's one navigation argument, a flag for whether the device limit was
 * reached, and converts it to and from a Bundle under the key deviceLimitReached.
 * LinkDeviceFragment builds it with true, so toBundle and fromBundle must keep the same key
 * string.
 */
package com.talnemex.smartphone.screens.personal.devices

import android.os.Bundle

import androidx.navigation.NavArgs

public data class DevicesFragmentArgs(
  public val deviceLimitReached: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("deviceLimitReached", this.deviceLimitReached)
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DevicesFragmentArgs) return false
    if (this.deviceLimitReached != other.deviceLimitReached) return false
    return true
  }

  public override fun hashCode(): Int {
    // True maps to 1 and false to 0, which fits equals, since equals compares only the flag.
    return if (deviceLimitReached) 1 else 0
  }

  public override fun toString(): String = "DevicesFragmentArgs(deviceLimitReached=${deviceLimitReached})"

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DevicesFragmentArgs {
      // The class loader is set before the bundle is read.
      bundle.classLoader = DevicesFragmentArgs::class.java.classLoader
      val __deviceLimitReached : Boolean
      if (bundle.containsKey("deviceLimitReached")) {
        __deviceLimitReached = bundle.getBoolean("deviceLimitReached")
      } else {
        // A bundle without the key gives false, the same as the constructor default.
        __deviceLimitReached = false
      }
      return DevicesFragmentArgs(__deviceLimitReached)
    }
  }
}
