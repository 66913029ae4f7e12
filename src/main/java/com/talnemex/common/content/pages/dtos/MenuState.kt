/*
 * Parcelable menu: pages, an optional separate search page, and the profile it was loaded for;
 * derived main-page fields are recomputed, not parceled.
 */
package com.talnemex.common.content.pages.dtos

import android.os.Parcelable
import com.talnemex.common.utils.toId
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class MenuState(
    val pages: List<PageItem>,
    val searchPage: PageItem?,
    val profileId: String?
) : Parcelable {
    @IgnoredOnParcel
    val mainPageIndex = pages.mainPageIndex()

    val mainPageId: Int
        get() = mainPageIndex.toId()

    @IgnoredOnParcel
    val mainPage by lazy {
        pages
            .getOrNull(mainPageIndex)?.let {
                // A Navigation main page without blocks resolves to its first subpage, as
                // setupMainPage flags it.
                if (it is PageItem.Navigation && it.blocks.isEmpty()) it.subpages.firstOrNull()
                else it
            }
    }
}
