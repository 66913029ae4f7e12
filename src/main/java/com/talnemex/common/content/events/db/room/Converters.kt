/*
 * Supplies Room with converters that store Date values as Long timestamps and RatingItem values as
 * strings, with nullable input in both directions, handing each conversion to the shared
 * ConverterDate and ConverterRatingItem helpers.
 */
package com.talnemex.common.content.events.db.room

import androidx.room.TypeConverter
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.helpers.db.ConverterDate
import com.talnemex.common.helpers.db.ConverterRatingItem
import java.util.Date

object Converters {

    @TypeConverter
    fun timestampToDate(value: Long?) = ConverterDate.timestampToDate(value)

    @TypeConverter
    fun dateToTimestamp(date: Date?) = ConverterDate.dateToTimestamp(date)

    @TypeConverter
    fun ratingToString(rating: RatingItem?): String? = ConverterRatingItem.ratingToString(rating)

    @TypeConverter
    fun stringToRating(ratingString: String?): RatingItem? = ConverterRatingItem.stringToRating(ratingString)

}
