/*
 * A serializable id and name pair built from an item DTO; a null name becomes an empty string.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.base.dtos.ItemWithNameDto
import java.io.Serializable

data class NamedItem(
    val id: String,
    val name: String
) : Serializable {
    companion object {
        fun fromDto(dto: ItemWithNameDto) = NamedItem(dto.id, dto.name.orEmpty())
    }
}
