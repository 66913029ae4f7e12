/*
 * Packs a RatingItem into four semicolon-joined fields and parses it back, with null mapping to
 * null both ways.
 */
package com.talnemex.common.helpers.db

import com.talnemex.common.content.base.RatingItem

object ConverterRatingItem {
    fun ratingToString(item: RatingItem?): String? = item?.let {
        listOf(
            item.system ?: "",
            item.tag ?: "",
            item.minimumAge?.toString(10) ?: "",
            item.mayBeInappropriate.toString()
        ).joinToString(";")
    }

    fun stringToRating(itemString: String?): RatingItem? {
        val list = itemString?.split(";")
        // Any other part count gives null. A system or tag containing a semicolon would produce
        // this.
        return if(list?.size == 4){
            // Empty fields, written for a null system or tag, read back as null. The age and flag
            // become null unless they parse strictly.
            val systemString = list[0].takeIf { it.isNotBlank() }
            val tagString = list[1].takeIf { it.isNotBlank() }
            val minimumAge = list[2].toIntOrNull()
            val mayBeInappropriate = list[3].toBooleanStrictOrNull()
            RatingItem(systemString, tagString, minimumAge, mayBeInappropriate)
        } else {
            null
        }
    }
}
