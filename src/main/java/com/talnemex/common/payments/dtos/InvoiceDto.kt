/*
 * An invoice identified only by its non-null id.
 */
package com.talnemex.common.payments.dtos

data class InvoiceDto(
        val id: String)
