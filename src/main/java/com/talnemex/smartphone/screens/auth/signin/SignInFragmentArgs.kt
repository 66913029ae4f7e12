/*
 * Reads the optional login string out of a navigation argument Bundle, leaving it null when the
 * key is absent.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignInFragmentArgs(
    val login: String? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignInFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = SignInFragmentArgs::class.java.classLoader
            val __login : String?
            if (bundle.containsKey("login")) {
                __login = bundle.getString("login")
            } else {
                __login = null
            }
            return SignInFragmentArgs(__login)
        }
    }
}
