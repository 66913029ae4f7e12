/*
 * Copies an edited field's text into a MutableStateFlow after each change, writing only when the
 * flow's current text differs; the two earlier callbacks do nothing.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

private class FlowTextWatcher(private val flow: MutableStateFlow<*>) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val newText = s?.toString() ?: ""
        // A null field reads as "", and a value that is not a CharSequence compares as null, so it
        // is always overwritten.
        if ((flow.value as? CharSequence)?.toString() != newText) {
            @Suppress("UNCHECKED_CAST")
            (flow as MutableStateFlow<String>).value = newText
        }
    }
}
