/*
 * Rebuilds a map from comma-separated key:value pairs; only exactly "true" becomes true, and empty
 * segments are skipped.
 */
package com.talnemex.smartphone.features.filters.dialog

object FiltersHashRestore : Function1<String, Map<String, Boolean>> {
    override fun invoke(saved: String): Map<String, Boolean> = saved.split(",").filter { it.isNotEmpty() }.map { it.split(":") }.associate {
        it.first() to (it[1] == "true")
    }
}
