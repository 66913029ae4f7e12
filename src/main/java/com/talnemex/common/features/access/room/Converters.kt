/*
 * Room type converters. Dates are stored as timestamps through ConverterDate, and images are
 * stored as Gson JSON strings.
 */
package com.talnemex.common.features.access.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.talnemex.common.content.images.Image
import com.talnemex.common.helpers.db.ConverterDate
import java.util.Date

internal object Converters {
    @TypeConverter
    fun timestampToDate(timestamp: Long?): Date? = ConverterDate.timestampToDate(timestamp)

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = ConverterDate.dateToTimestamp(date)

    @TypeConverter
    fun stringToImage(value: String?): Image? =
        Gson().fromJson(value, Image::class.java)

    /**
     * A null image becomes Gson's JSON text "null", not a null column, and stringToImage reads
     * that text back as null.
     */
    @TypeConverter
    fun imageToString(value: Image?): String =
        Gson().toJson(value)
}
