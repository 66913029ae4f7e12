/*
 * Copies the password field's text into a shared state flow after each edit; the other two
 * TextWatcher callbacks are empty.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.text.Editable
import android.text.TextWatcher

import kotlinx.coroutines.flow.MutableStateFlow

class SignInPasswordTextWatcher(private val stateFlow: MutableStateFlow<String>) : TextWatcher {
    override fun beforeTextChanged(
        cs: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        cs: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    override fun afterTextChanged(editable: Editable?) {
        // A null Editable is read as an empty string.
        val newValue = editable?.toString().orEmpty()
        // Assigns only when the text differs from the flow's current value, so an unchanged field
        // leaves the flow untouched.
        stateFlow.takeIf { it.value != newValue }?.value = newValue
    }

}
