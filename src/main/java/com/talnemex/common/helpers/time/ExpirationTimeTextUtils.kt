/*
 * Turns a millisecond span into a count and a unit of days, hours or minutes, then picks a
 * localized resource: a "left" phrase for an expiry time, or a plural form for a duration. Both
 * public methods go through ceilMillisToUpperTimeUnit, which rounds partial hours up.
 */
package com.talnemex.common.helpers.time

import android.content.res.Resources
import com.talnemex.common.R
import java.util.concurrent.TimeUnit

object ExpirationTimeTextUtils {
    private val HOURS_IN_DAY = TimeUnit.DAYS.toHours(1)
    private val MINUTES_IN_HOUR = TimeUnit.HOURS.toMinutes(1)

    fun createText(resources: Resources, expireTimeMillis: Long, isExpired: Boolean): String {
        val timeLeft = expireTimeMillis - System.currentTimeMillis()
        val (time, timeUnit) = ceilMillisToUpperTimeUnit(timeLeft)
        // The expired text is shown if the caller says so or if the expiry moment has already
        // passed.
        return if (!isExpired && timeLeft >= 0) {
            if (timeUnit == TimeUnit.DAYS) {
                resources.getString(R.string.days_left, time)
            } else if (timeUnit == TimeUnit.HOURS) {
                resources.getString(R.string.hours_left, time)
            } else {
                resources.getString(R.string.minutes_left, time)
            }
        } else {
            resources.getString(R.string.expired)
        }
    }

    fun getGenitiveTimeUnitsStrings(resources: Resources, timeMillis: Long, isGenitive: Boolean = false): Pair<Long, String> {
        val (time, resource) = getGenitiveTimeUnitsStringsResource(timeMillis, isGenitive)
        return Pair(
            time,
            resources.getQuantityString(resource, time.toInt())
        )
    }

    private fun getGenitiveTimeUnitsStringsResource(millis: Long, isGenitive: Boolean): Pair<Long, Int> {
        val (time, timeUnit) = ceilMillisToUpperTimeUnit(millis)
        return when (timeUnit) {
            TimeUnit.DAYS -> Pair(time, if (isGenitive) R.plurals.days_genitive else R.plurals.days)
            TimeUnit.HOURS -> Pair(time, if (isGenitive) R.plurals.hour_genitive else R.plurals.hour)
            else -> Pair(time, if (isGenitive) R.plurals.minute_genitive else R.plurals.minute)
        }
    }

    /**
     * @param millis milliseconds to format
     * @return Pair of a time and a time units. Time unit will be days | hours | minutes and time will be ceil value to specified unit.
     */
    private fun ceilMillisToUpperTimeUnit(millis: Long): Pair<Long, TimeUnit> {
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        var hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)

        // Rounds hours up when leftover minutes exist, so 90 minutes gives hours 1 + 1 = 2;
        // leftover seconds round nothing.
        if (minutes - MINUTES_IN_HOUR * hours > 0) {
            hours += 1
        }

        return when {
            // Days are floored, not ceiled: 30 h 30 min gives hours 31 > 24, so (1, DAYS); exactly
            // 24 hours falls through to (24, HOURS).
            days > 0 && hours > HOURS_IN_DAY -> Pair(days, TimeUnit.DAYS)
            // Exactly 60 minutes stays (60, MINUTES), 61 minutes becomes (2, HOURS), and negative
            // spans end up in minutes.
            hours > 0 && minutes > MINUTES_IN_HOUR -> Pair(hours, TimeUnit.HOURS)
            else -> Pair(minutes, TimeUnit.MINUTES)
        }
    }
}
