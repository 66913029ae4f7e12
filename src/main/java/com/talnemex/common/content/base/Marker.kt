/*
 * Built-in badge kinds keyed by the server's type string. Each maps to a name string and a
 * background color resource, and all use the light text color except FREE, which uses the dark
 * one.
 */
package com.talnemex.common.content.base

import com.talnemex.common.R

enum class Marker(
    val key: String,
    val nameRes: Int,
    val backgroundRes: Int,
    val textColorRes: Int = R.color.marker_text_light
) {
    NEW("new", R.string.marker_new, R.color.marker_new),
    POPULAR("popular", R.string.marker_popular, R.color.marker_popular),
    FREE("free", R.string.marker_free, R.color.marker_free, R.color.marker_text_dark),
    FEATURED("featured", R.string.marker_featured, R.color.marker_featured),
    SUBSCRIPTION(
        "subscription",
        R.string.marker_subscription,
        R.color.marker_subscription
    ),
    SOON("soon", R.string.marker_soon, R.color.marker_soon)
}
