/*
 * Raw question record; its section and platforms may be absent.
 */
package com.talnemex.common.content.faq

class QuestionDto(
        val id: String,
        val question: String,
        val answer: String,
        val section: String?,
        val platforms: List<String>?
)
