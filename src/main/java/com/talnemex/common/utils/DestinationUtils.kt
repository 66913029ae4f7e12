package com.talnemex.common.utils

import android.content.Context
import androidx.navigation.NavController

/**
 * The mapping of destination index (0-19) to the actual destination id resource (destination0..destination19).
 * It is populated in [generateDestIds]
 */
private val indexToDestinationMap = mutableMapOf<Int, Int>()

/**
 * Check if this NavController's current destination is one of the top level ones.
 * Compares current destination id to the generated destination ids.
 */
fun NavController.isCurrentDestinationAtTop(): Boolean =
    currentDestination?.id in indexToDestinationMap.values

/**
 * Get index of the destination id resource [id] (the X of destinationX).
 * Returns 0 if the id is unknown.
 */
fun destIdToIndex(id: Int): Int = indexToDestinationMap.entries
    .firstOrNull { it.value == id }
    ?.key
    ?: 0

/**
 * Get [Int] id of the id resource destinationX identified by its index. Returns 0 if the index is unknown.
 */
fun indexToDestId(index: Int): Int = indexToDestinationMap[index] ?: 0

/**
 * Fills [indexToDestinationMap] with the ids of the destination0..destination19 id resources.
 */
fun generateDestIds(context: Context) {
    // Fills indices 0..19 only; an index already present is skipped, so repeated calls keep the
    // first lookup.
    for (ii in 0 until 20) {
        if (!indexToDestinationMap.containsKey(ii)) {
            // getIdentifier yields 0 when no destinationX resource exists, and that 0 is stored,
            // so destIdToIndex(0) returns the lowest such index.
            indexToDestinationMap[ii] = context.resources.getIdentifier("destination$ii", "id", context.packageName)
        }
    }
}

/**
 * Short alias for [destIdToIndex]
 */
fun Int.toIndex(): Int = destIdToIndex(this)

/**
 * Short alias for [indexToDestId]
 */
fun Int.toId(): Int = indexToDestId(this)
