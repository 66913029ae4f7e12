/*
 * Runs a callback whenever a flow emits a value unequal to its previous one, with collection
 * starting in the given scope as soon as the object is constructed.
 */
package com.talnemex.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class DoOnSourceChanged<T>(
    changesSource: Flow<T>,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    onChange: () -> Unit
) {

    init {
        scope.launch {
            // The first emission also fires onChange, because only consecutive equal values are
            // dropped.
            changesSource.distinctUntilChanged()
                .collect {
                    onChange()
                }
        }
    }
}
