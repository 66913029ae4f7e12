/*
 * Exposes the shared navigation graph's sign-in action to the edit-account screen.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.navigation.NavDirections

import com.talnemex.smartphone.NavigationGraphDirections

class EditAccountFragmentDirections {
  companion object {
    fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()
  }
}
