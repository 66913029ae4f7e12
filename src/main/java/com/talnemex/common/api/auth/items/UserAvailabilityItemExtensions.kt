/*
 * Decides whether an availability answer allows sign-up or sign-in: a null item or UNKNOWN type
 * allows neither, and isSingUpNeeded picks which one is allowed.
 */
package com.talnemex.common.api.auth.items

fun UserAvailabilityItem?.isValidForSingUp() : Boolean =
    this != null
        && type != UserAvailabilityItem.Type.UNKNOWN
        && isSingUpNeeded

fun UserAvailabilityItem?.isValidForSingIn() : Boolean =
    this != null
        && type != UserAvailabilityItem.Type.UNKNOWN
        && !isSingUpNeeded
