/*
 * Pairs an id with its watched percentage as a value type.
 */
package com.talnemex.common.content.watchprogress

data class WatchProgressInfo(val id: String, val percents: Int)
