/*
 * Sets an EditText to a nullable CharSequence, with null meaning empty, only when the text
 * differs, then moves the cursor to its end.
 */
package com.talnemex.smartphone.screens.auth

import android.text.SpannableStringBuilder
import android.widget.EditText

class SetTextFromCharSequence(private val editText: EditText) : (CharSequence?) -> Unit {
    override fun invoke(charSequence: CharSequence?) {
        val newText = charSequence ?: ""
        if ((editText.text?.toString() ?: "") != newText.toString()) {
            editText.setText(SpannableStringBuilder(newText))
            editText.setSelection(newText.length)
        }
    }
}
