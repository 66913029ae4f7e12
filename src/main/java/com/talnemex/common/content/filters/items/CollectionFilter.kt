/*
 * Immutable filter state built from FilterDto by fromDto, where each variant reports whether it is
 * selected and which query parameter name and value it sends. Selection changes are made by
 * copying Quick or OptionsGroup.
 */
package com.talnemex.common.content.filters.items

import android.os.Parcelable
import com.talnemex.common.content.filters.dto.FilterDto
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
sealed class CollectionFilter : WithId, Serializable, Parcelable {
    abstract override val id: String
    abstract val name: String
    abstract val isSelected: Boolean
    abstract val apiFilterParam: String
    abstract val apiFilterValue: String

    @Parcelize
    object Clean : CollectionFilter() {
        override val isSelected = false
        override val id = "clean"
        override val name = ""
        override val apiFilterParam = ""
        override val apiFilterValue = ""
    }

    @Parcelize
    data class Quick(
        override val id: String,
        override val isSelected: Boolean = false,
        override val name: String,
    ) : CollectionFilter() {

        /**
         * Every quick filter sends under this one parameter name.
         */
        override val apiFilterParam = "filter[quick_filter_ids_include]"

        override val apiFilterValue: String
            get() = if (isSelected) id else ""
    }

    @Parcelize
    data class OptionsGroup(
        override val id: String,
        override val name: String,
        val multiSelection: Boolean,
        override val apiFilterParam: String,
        val options: List<FilterOption>,
        val selectedOptions: Set<FilterOption> = emptySet()
    ) : CollectionFilter()  {

        companion object {
            /**
             * For filter[genres_ids], group 1 is genres, the text inside the brackets up to the
             * first underscore.
             */
            val apiKeyPattern = "\\w+\\[(.*?)_(.*?)\\]".toRegex()
        }

        /**
         * Falls back to the whole parameter when there is no bracketed underscore, so
         * filter[genres] stays filter[genres].
         */
        val groupKey = (apiKeyPattern.find(apiFilterParam)?.groupValues?.get(1)
            ?: apiFilterParam)

        override val isSelected
            get() = selectedOptions.isNotEmpty()

        override val apiFilterValue: String
            get() = selectedOptions.joinToString(",") {
                it.value
            }
    }

    companion object {
        /**
         * Group parameters are wrapped as filter[...] with nothing selected, and Quick takes the
         * slug as its id when one is present.
         */
        fun fromDto(dto: FilterDto) = when (dto) {
            is FilterDto.Group -> OptionsGroup(
                dto.id,
                dto.name,
                dto.multiselect,
                "filter[${dto.apiFilterParam}]",
                dto.options
            )
            is FilterDto.Quick -> Quick(dto.slug ?: dto.id, name = dto.name)
        }
    }
}
