/*
 * Converts between a nullable Date and epoch milliseconds, passing null through unchanged.
 */
package com.talnemex.common.helpers.db

import java.util.Date

object ConverterDate {
    fun timestampToDate(value: Long?): Date? = value?.let { Date(it) }

    fun dateToTimestamp(date: Date?): Long? = date?.time
}
