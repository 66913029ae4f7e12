/*
 * Converts Gregorian dates to Persian calendar dates using only integer arithmetic, and gives
 * Persian month and weekday names.
 */
package com.talnemex.common.helpers.time

import java.util.Calendar
import java.util.Date

/**
 * Dates of the Persian (Jalali) calendar, for the Persian locale of UiDateHelper.
 */
object JalaliDateHelper {
    /** A date by its year, month (1-12) and day of month. */
    data class YearMonthDate(val year: Int, val month: Int, val day: Int) {
        /**
         * Uses Calendar.getInstance, so the date is read in the default time zone.
         */
        constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

        /**
         * Calendar months start at 0, hence the plus one.
         */
        private constructor(c: Calendar) : this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    private val MONTHS = arrayOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    /** Sunday first, as Date.day counts. */
    private val WEEK_DAYS = arrayOf("یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه")

    private val DAYS_BEFORE_MONTH = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

    fun gregorianToJalali(gregorian: YearMonthDate): YearMonthDate {
        val (gy, gm, gd) = gregorian
        val gy2 = if (gm > 2) gy + 1 else gy
        // Using the next year after February counts the current year's leap day. For example,
        // 2024-03-20 gives days 1094997, then jy 1375 with 10227 left, then jy 1403 with 0 left,
        // so the result is 1403-01-01.
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // Days 0-185 fill six 31-day months, and the remaining days fill 30-day months.
        return if (days < 186) {
            YearMonthDate(jy, 1 + days / 31, 1 + days % 31)
        } else {
            YearMonthDate(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
        }
    }

    fun localizedJalaliMonth(month: Int): String = MONTHS[month - 1]

    /**
     * Expects 0-6 as Date.day gives; Calendar.DAY_OF_WEEK runs 1-7.
     */
    fun localizedJalaliWeekDay(dayOfWeek: Int): String = WEEK_DAYS[dayOfWeek]
}
