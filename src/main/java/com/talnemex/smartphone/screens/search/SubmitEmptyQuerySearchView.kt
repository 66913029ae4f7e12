/*
 * Extends the AppCompat search view so that the keyboard's search, done or Enter action always
 * reports a submit to the query listener, even for an empty query. It then closes the suggestion
 * dropdown.
 */
package com.talnemex.smartphone.screens.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

class SubmitEmptyQuerySearchView(
    context: Context,
    attrs: AttributeSet?
) : SearchView(context, attrs) {

    /**
     * Looked up once at construction by the inner text field's id. If it is null, the editor
     * override below is skipped.
     */
    private var autoCompleteTextView: AutoCompleteTextView? =
        findViewById(R.id.search_src_text)

    override fun setOnQueryTextListener(listener: OnQueryTextListener) {
        super.setOnQueryTextListener(listener)
        autoCompleteTextView?.setOnEditorActionListener OnEditorActionListener@{ v, actionId, event ->
            val hitReturnButton = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            if (hitReturnButton) {
                listener.onQueryTextSubmit(this.query.toString())
                autoCompleteTextView?.dismissDropDown()
                // Returning true consumes the editor action, so the text view does not run its
                // default handling for it.
                return@OnEditorActionListener true
            } else {
                return@OnEditorActionListener false
            }
        }
    }
}
