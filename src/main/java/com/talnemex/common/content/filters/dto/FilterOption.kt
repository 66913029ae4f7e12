/*
 * A filter option's name and value; it is both Parcelable and Serializable, so it fits either kind
 * of bundle or intent extra.
 */
package com.talnemex.common.content.filters.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class FilterOption(
    val name: String,
    val value: String
) : Serializable, Parcelable
