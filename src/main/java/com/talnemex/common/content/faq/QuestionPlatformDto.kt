package com.talnemex.common.content.faq

data class QuestionPlatformDto(val id: String?, val name: String?)
