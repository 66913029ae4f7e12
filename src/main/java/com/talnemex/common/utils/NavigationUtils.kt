package com.talnemex.common.utils

import android.net.Uri
import kotlin.text.contentEquals

/**
 * @param[this] can be in "deeplink scheme" or "internal scheme".
 * This is not used for parsing, only for navigation.
 * This method transforms "deeplink scheme" to "internal scheme"
 * @return [Uri] in "internal scheme"
 */
fun Uri.toInternal(appDeeplinkScheme: String): Uri {
    // A missing scheme or the deeplink scheme, in any case, becomes exampleapp; other schemes are
    // kept.
    val scheme = scheme
        .takeIf { it.isNullOrEmpty().not() && it.contentEquals(appDeeplinkScheme, ignoreCase = true).not() }
        ?: "exampleapp"

    val (host, path) = when {
        // no authority: the first path segment is treated as the host, the rest as the path
        authority.isNullOrBlank() && pathSegments.size > 0 -> {
            listOf(
                pathSegments[0],
                pathSegments.drop(1).joinToString(separator = "/")
            )
        }
        // common case
        else -> listOf(authority ?: "", path)
    }

    return Uri.Builder()
        .scheme(scheme)
        .authority(host)
        .path(path)
        .apply {
            // Each name is copied once, so a repeated parameter keeps only its first value.
            queryParameterNames.forEach { name -> appendQueryParameter(name, getQueryParameter(name)) }
        }
        .build()
        .normalizeScheme()
}
