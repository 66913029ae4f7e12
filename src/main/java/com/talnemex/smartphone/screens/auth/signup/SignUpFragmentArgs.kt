/*
 * Holds the optional login argument for the sign-up screen and rebuilds it from a navigation
 * Bundle, yielding null when the key is absent.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignUpFragmentArgs(
    val login: String? = null
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): SignUpFragmentArgs {
            // Sets the class loader so values in the bundle unmarshal with this app's classes.
            bundle.setClassLoader(SignUpFragmentArgs::class.java.classLoader)
            val __login : String?
            if (bundle.containsKey("login")) {
                __login = bundle.getString("login")
            } else {
                __login = null
            }
            return SignUpFragmentArgs(__login)
        }
    }
}
