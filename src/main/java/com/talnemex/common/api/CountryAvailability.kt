/*
 * Wraps a single Boolean availability flag in a data class.
 */
package com.talnemex.common.api

data class CountryAvailability(val available: Boolean)
