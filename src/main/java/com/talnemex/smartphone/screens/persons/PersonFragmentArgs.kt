/*
 * Carries the person id between navigation and the person page as a bundle string under "id".
 * toBundle writes it, and fromBundle reads it back and rejects a missing or null value.
 */
package com.talnemex.smartphone.screens.persons

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for the person page: the person's id, required.
 */
data class PersonFragmentArgs(
    val id: String
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("id", this@PersonFragmentArgs.id)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonFragmentArgs {
            bundle.classLoader = PersonFragmentArgs::class.java.classLoader
            // A missing key and a key holding null both throw IllegalArgumentException, each with
            // its own message.
            val id = if (bundle.containsKey("id")) {
                bundle.getString("id")
                    ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return PersonFragmentArgs(id)
        }
    }
}
