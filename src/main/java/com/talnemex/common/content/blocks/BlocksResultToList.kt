/*
 * Flattens per-block results into one list, dropping null blocks and BlockItems whose items list
 * is empty.
 */
package com.talnemex.common.content.blocks

fun <E> List<List<E>?>.blocksResultToList(): List<E> =
    filterNotNull()
        .flatten()
        .filter { it !is BlockItem || it.items.isNotEmpty() }
