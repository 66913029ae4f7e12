/*
 * Holds one nullable allowed flag, so null is a third state beside true and false.
 */
package com.talnemex.common.users.dtos

data class PasswordResetWithoutConfirmationStatusDto(val allowed: Boolean?)
