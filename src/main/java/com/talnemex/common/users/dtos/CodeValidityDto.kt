/*
 * Carries a single flag telling whether a submitted code was accepted.
 */
package com.talnemex.common.users.dtos

data class CodeValidityDto(val valid: Boolean)
