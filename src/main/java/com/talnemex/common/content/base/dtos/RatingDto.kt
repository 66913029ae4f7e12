/*
 * Converts a rating from its source's own maximum onto a 10, 100 or 5 point scale, and picks one
 * source's 10-point value out of a list.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class RatingDto(
    val source: String,
    private val value: Float,
    @SerializedName("max_value") private val maxValue: Float
) {
    /**
     * @return value in range [0, 10]
     */
    val displayValue get() = value * 10 / maxValue

    fun getPercentValue() = value * 100 / maxValue

    fun getFiveStarsValue() = value * 5 / maxValue

    companion object {
        fun imdb(list: List<RatingDto>?) = firstWithSource(list, "imdb")

        fun kinopoisk(list: List<RatingDto>?) = firstWithSource(list, "kinopoisk")

        fun user(list: List<RatingDto>?) = firstWithSource(list, "users")

        /**
         * Uses the first entry whose source matches, so 4 of max 5 gives 8; returns null for a
         * null list, no match, or a scaled value of exactly 0.
         */
        private fun firstWithSource(list: List<RatingDto>?, source: String) = list
            ?.let { it.find { it.source == source }?.displayValue.takeIf { it != 0f } }
    }


}
