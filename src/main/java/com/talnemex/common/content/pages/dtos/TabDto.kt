/*
 * Gson-mapped personal-page tab that fromTabDto turns into a built-in page.
 */
package com.talnemex.common.content.pages.dtos

data class TabDto(
    val id: String,
    val type: String,
    val title: String,
    val resource_types: List<String>
)
