/*
 * Holds one nullable confirmed flag, so callers must handle null as well as true and false.
 */
package com.talnemex.common.users.dtos

data class UserConfirmationStatusDto(val confirmed: Boolean?)
