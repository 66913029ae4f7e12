/*
 * The app model of a person, built from the API DTO, with an id and slug for WithIdAndSlug and an
 * actors content identity.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithIdAndSlug

data class PersonItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val originalName: String?,
    val descriptionHtml: String,
    val photo: Image?
) : WithIdAndSlug, WithContentIdentity {
    /**
     * Worked out once, from id, when the item is created.
     */
    override val identity: ContentIdentity = ContentIdentity.actors(id)

    companion object {
        // Copies the fields across, renames description to descriptionHtml, and picks the photo
        // with Image.card1By1 from a list that may be null.
        fun fromDto(dto: PersonDto): PersonItem = PersonItem(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            originalName = dto.originalName,
            descriptionHtml = dto.description,
            photo = Image.card1By1(dto.images)
        )
    }
}
