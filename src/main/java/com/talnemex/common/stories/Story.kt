/*
 * Story is a Parcelable built from a StoryDto. writeToParcel and CREATOR must handle fields in the
 * same order: header, type, slug, item count, then each item.
 */
package com.talnemex.common.stories

import android.os.Parcel
import android.os.Parcelable

data class Story(
    private val header: String,
    val eventType: StoryType,
    val slug: String,
    val storyItems: List<StoryItem>
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(header)
        eventType.writeToParcel(out, flags)
        out.writeString(slug)
        out.writeInt(storyItems.size)
        storyItems.forEach { it.writeToParcel(out, flags) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Story> {
            override fun createFromParcel(source: Parcel): Story = source.run {
                val header = readString()!!
                val eventType = StoryType.CREATOR.createFromParcel(this)
                val slug = readString()!!
                // The count written before the items tells List how many StoryItems to read back.
                val size = readInt()
                val storyItems = List(size) {
                    StoryItem.CREATOR.createFromParcel(this)
                }
                Story(header, eventType, slug, storyItems)
            }

            override fun newArray(size: Int) = arrayOfNulls<Story>(size)
        }

        fun fromDto(dto: StoryDto): Story? {
            // An event_type that matches no StoryType key throws on !!. A story whose items all
            // fail StoryItem.fromDto yields null.
            val eventType = StoryType.values().firstOrNull { it.key == dto.event_type }!!
            return Story(
                eventType = eventType,
                header = dto.header,
                slug = dto.slug,
                storyItems = dto.story_items.mapNotNull { StoryItem.fromDto(it) }
            ).takeIf { it.storyItems.isNotEmpty() }
        }
    }
}
