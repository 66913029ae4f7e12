/*
 * Pairs a menu state with the ETags of its pages and search-page responses.
 */
package com.talnemex.common.content.pages

import android.os.Parcelable
import com.talnemex.common.content.pages.dtos.MenuState
import kotlinx.parcelize.Parcelize

@Parcelize
data class MenuStateWithTags(
    val state: MenuState,
    val pagesTag: String? = null,
    val searchTag: String? = null,
) : Parcelable
