package com.talnemex.analytics

/** The group that an analytics event belongs to, by the name the trackers get. */
enum class Category(val value: String) {
    NAVIGATION("navigation"),
    ADVERTISEMENT("advertisement"),
    AUTH("auth"),
    CONTENT("content"),
    PAYMENT("payment"),
    STORY("story")
}
