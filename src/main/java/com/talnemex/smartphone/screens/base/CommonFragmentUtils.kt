/*
 * Back navigation for fragments: pop the NavController stack while it has a previous entry,
 * otherwise let the activity handle up navigation or finish it.
 */
package com.talnemex.smartphone.screens.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * findNavController throws when the fragment is not inside a navigation host.
 */
fun Fragment.canGoBack() = findNavController().previousBackStackEntry != null

fun Fragment.goBack() {
    if (canGoBack())
        findNavController().navigateUp()
    else
        activity?.apply {
            if (this is AppCompatActivity) {
                // onSupportNavigateUp returns false when the activity had nothing to navigate up
                // to, so the activity is closed instead.
                if (!onSupportNavigateUp())
                    finish()
            } else
                finish()
        }
}
