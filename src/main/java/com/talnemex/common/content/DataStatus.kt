/*
 * Result of GetDataStatus: first value, differing value, or equal value.
 */
package com.talnemex.common.content

enum class DataStatus {
    INIT,
    CHANGED,
    SAME
}
