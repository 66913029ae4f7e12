/*
 * Maps a ProgramDto to a flat item for program details. Null or blank entries are dropped, and
 * every list field is non-null, with empty as the fallback. Cast members are split into actors,
 * directors and writers by helpers on Person and CastMemberDto.
 */
package com.talnemex.common.content.events.items

import com.talnemex.common.content.base.Person
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.programs.ProgramDto
import com.talnemex.difflist.WithId

data class ProgramInfoItem(
    override val id: String,
    val genres: List<String>,
    val countries: List<String>,
    val productionYear: Int?,
    val actors: List<Person>,
    val directors: List<String>,
    val writers: List<String>,
    val preview: List<Image>,
    val programType: String?
) : WithId {
    companion object {
        /**
         * Genres keep only non-blank names, and countries drop null and blank values. Preview
         * keeps images typed "preview" for which Image.livePreview returns non-null.
         * productionYear and programType may still be null.
         */
        fun fromDto(dto: ProgramDto) = ProgramInfoItem(
            id = dto.id,
            genres = dto.genres?.mapNotNull { it.name?.takeIf(String::isNotBlank) }
                .orEmpty(),
            countries = dto.countries?.filterNotNull()?.filter(String::isNotBlank)
                .orEmpty(),
            programType = dto.programType?.name,
            productionYear = dto.productionYear,
            actors = Person.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            preview = dto.images
                ?.filter { it.type == "preview" }
                ?.mapNotNull { Image.livePreview(it) }
                .orEmpty()
        )
    }
}
