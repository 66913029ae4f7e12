/*
 * Pairs a phone number with a token, plus a shared instance whose fields are both empty.
 */
package com.talnemex.common.users.dtos

data class MsisdnDataDto(val msisdn: String, val token: String) {
    companion object {
        val EMPTY = MsisdnDataDto("", "")
    }
}
