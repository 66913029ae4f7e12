/*
 * Ids of the EPG filter groups, which valuesList returns in declaration order: genres, languages,
 * countries.
 */
package com.talnemex.common.content.filters.items

enum class EpgFiltersGroups(val groupId: String) {
    GENRES("genres"),
    LANGUAGES("languages"),
    COUNTRIES("countries");

    companion object {
        val valuesList: List<String>
            get() = values().map { it.groupId }.toList()
    }
}
