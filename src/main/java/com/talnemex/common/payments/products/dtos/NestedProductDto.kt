/*
 * Links an id to a named product item held inside it.
 */
package com.talnemex.common.payments.products.dtos

import com.talnemex.common.content.base.dtos.ItemWithNameDto

data class NestedProductDto(
    val id: String,
    val product: ItemWithNameDto
)
