/*
 * Boolean preference that also exposes its value as a StateFlow. The flow starts with the value
 * read at construction and is updated after each change notification. Equal values are conflated,
 * so collectors see no repeats.
 */
package com.talnemex.common.utils

import com.talnemex.tools.preferences.BooleanPreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class ObservableBooleanPreference(
    preferenceKey: String,
    defaultValue: Boolean = false,
) : BooleanPreference(
    preferenceKey,
    defaultValue,
    null,
) {
    private val stateFlow = MutableStateFlow<Boolean>(value)

    fun observe(): StateFlow<Boolean> = stateFlow.asStateFlow()

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        stateFlow.value = value
    }
}
