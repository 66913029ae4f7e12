/*
 * Throws, so reading the date format without providing one fails immediately.
 */
package com.talnemex.smartphone.screens.channelDetails

import java.text.DateFormat

val LocalDateFormatDefault: () -> DateFormat = {
    throw IllegalStateException("CompositionLocal LocalDateFormat not present")
}
