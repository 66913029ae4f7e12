/*
 * Gson model of one cast or crew credit, with helpers that pull the full names for a given role
 * from a list of credits.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class CastMemberDto(
    val role: String,
    @SerializedName("character_name")
    val characterName: String?,
    val person: PersonDto?
) {
    companion object {
        fun actors(list: List<CastMemberDto>?): List<String> = namesByRole(list, "actor")
        fun directors(list: List<CastMemberDto>?): List<String> = namesByRole(list, "director")
        fun writers(list: List<CastMemberDto>?): List<String> = namesByRole(list, "writer")
        fun producers(list: List<CastMemberDto>?): List<String> = namesByRole(list, "producer")
        fun composers(list: List<CastMemberDto>?): List<String> = namesByRole(list, "composer")
        fun presenters(list: List<CastMemberDto>?): List<String> = namesByRole(list, "presenter")
        fun editors(list: List<CastMemberDto>?): List<String> = namesByRole(list, "editor")
        fun authors(list: List<CastMemberDto>?): List<String> = namesByRole(list, "author")

        /**
         * Compares the role exactly and keeps list order. It skips credits with no person or no
         * full name, and a null list gives an empty list. For example, [actor A, director D, actor
         * with null person] gives actors = [A's name].
         */
        private fun namesByRole(list: List<CastMemberDto>?, role: String) =
            list?.filter { it.role == role }?.mapNotNull { it.person?.fullName } ?: emptyList()
    }
}
