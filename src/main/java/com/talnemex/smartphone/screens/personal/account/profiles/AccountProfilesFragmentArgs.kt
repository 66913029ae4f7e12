/*
 * Carries the single whoIsWatching navigation argument to and from a Bundle under the key
 * "whoIsWatching".
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountProfilesFragmentArgs(
    val whoIsWatching: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putBoolean("whoIsWatching", this.whoIsWatching)
        return __outBundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): AccountProfilesFragmentArgs {
            __bundle.setClassLoader(AccountProfilesFragmentArgs::class.java.classLoader)
            val __whoIsWatching : Boolean
            // A missing key gives false, the same as the constructor default, so an empty bundle
            // yields whoIsWatching=false.
            if (__bundle.containsKey("whoIsWatching")) {
                __whoIsWatching = __bundle.getBoolean("whoIsWatching")
            } else {
                __whoIsWatching = false
            }
            return AccountProfilesFragmentArgs(__whoIsWatching)
        }
    }
}
