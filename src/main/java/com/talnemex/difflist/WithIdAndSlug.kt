/*
 * Adds an optional slug; analyticId prefers its lowercase form, else the id.
 */
package com.talnemex.difflist

interface WithIdAndSlug : WithId {
    val slug: String?

    fun analyticId(): String = slug?.lowercase()?.takeIf { it.isNotBlank() } ?: id
}
