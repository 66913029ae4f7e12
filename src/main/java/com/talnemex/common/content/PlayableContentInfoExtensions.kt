/*
 * Derives inappropriateness flags from the optional rating, treating missing data as false or
 * zero.
 */
package com.talnemex.common.content

val PlayableContentInfo.mayBeInappropriate: Boolean
    get() = ratingItem?.mayBeInappropriate ?: false

val PlayableContentInfo.isInappropriateWithAgeCheck: Boolean
    get() = mayBeInappropriate && (ratingItem?.minimumAge ?: 0) > 0
