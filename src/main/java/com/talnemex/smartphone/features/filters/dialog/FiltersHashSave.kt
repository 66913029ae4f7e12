/*
 * Encodes the map as comma-separated key:value pairs, e.g. {a=true, b=false} becomes
 * "a:true,b:false"; a null map stays null.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.saveable.SaverScope

object FiltersHashSave : Function2<SaverScope, Map<String, Boolean>?, String?> {
    override fun invoke(scope: SaverScope, hash: Map<String, Boolean>?): String? = hash?.let {
        it.entries.joinToString(",") { "${it.key}:${it.value}" }
    }
}
