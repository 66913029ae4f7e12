/*
 * Implemented by blocks that always carry non-null cards list info.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsListInfo

interface WithCardsListInfo {
    val listInfo: CardsListInfo
}
