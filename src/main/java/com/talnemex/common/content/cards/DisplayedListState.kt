/*
 * Holds an observable visible index range, empty at start, and a focused index, null until set.
 */
package com.talnemex.common.content.cards

import kotlin.ranges.IntRange
import kotlinx.coroutines.flow.MutableStateFlow

class DisplayedListState {
    val visibleIndexRangeFlow = MutableStateFlow(IntRange.EMPTY)
    val focusedIndexFlow = MutableStateFlow<Int?>(null)
}
