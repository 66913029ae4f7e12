/*
 * An FAQ platform entry; both id and name may be null.
 */
package com.talnemex.common.content.faq

class QuestionPlatformDto(
    val id: String?,
    val name: String?
)
