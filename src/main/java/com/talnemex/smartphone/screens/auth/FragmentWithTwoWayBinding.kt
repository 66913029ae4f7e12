/*
 * Base fragment that two-way binds views to MutableStateFlow fields. Each binding copies the
 * flow's current value into the view, adds a listener that writes user changes back to the flow,
 * and launches a coroutine in viewScope that pushes later flow values into the view. Equality
 * checks on both sides end the view-to-flow-to-view round trip after one pass and avoid needless
 * setText calls.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

open class FragmentWithTwoWayBinding<T : ViewBinding, V : ViewModel>(
    createViewBinding: (LayoutInflater, ViewGroup, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: MvvmBaseFragment<T, V>.(Bundle) -> V
) : MvvmDiFragment<T, V>(
    createViewBinding,
    dataClass,
    createViewModel
) {
    /**
     * Keeps the text of editText and field equal, in both directions.
     */
    protected fun bindTo(editText: EditText, field: MutableStateFlow<String>) {
        if (editText.text.toString() != field.value) editText.setText(field.value)
        editText.doAfterTextChanged {
            if (field.value != it.toString()) field.value = it.toString()
        }
        viewScope.launch {
            // Collection runs only at RESUMED or above; since a StateFlow replays its latest
            // value, changes made while paused reach the EditText on resume.
            field.flowWithLifecycle(this@FragmentWithTwoWayBinding.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { if (editText.text.toString() != it) editText.setText(it) }
        }
    }

    protected fun bindTo(button: CompoundButton, field: MutableStateFlow<Boolean>) = button.bindTo(field)

    protected fun CompoundButton.bindTo(
        field: MutableStateFlow<Boolean>,
        function: ((Boolean) -> Unit)? = null
    ) {
        isChecked = field.value
        setOnCheckedChangeListener { _, isChecked ->
            if (field.value != isChecked) {
                field.value = isChecked
            }
        }
        viewScope.launch {
            field.flowWithLifecycle(this@FragmentWithTwoWayBinding.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    if (this@bindTo.isChecked != it) {
                        this@bindTo.isChecked = it
                    }
                    // function runs for every collected value, including the replayed one on each
                    // resume, even when isChecked already matched.
                    function?.invoke(this@bindTo.isChecked)
                }
        }
    }
}
