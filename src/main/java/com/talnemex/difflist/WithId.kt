/*
 * Supplies the string id that DiffCallback uses to match items across lists.
 */
package com.talnemex.difflist

interface WithId {
    val id: String
}
