package com.talnemex.common.content.faq

import com.talnemex.difflist.WithId
import java.io.Serializable

/**
 * fromDto returns null when the dto itself or its id is null.
 */
data class QuestionPlatform(
        override val id: String,
        val name: String
) : WithId, Serializable {
    companion object {
        // Falls back to the id when the platform has no name
        fun fromDto(platform: QuestionPlatformDto?) = platform?.id?.let { QuestionPlatform(it, platform.name ?: it) }
    }
}
