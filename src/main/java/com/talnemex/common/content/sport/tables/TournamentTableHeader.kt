/*
 * One shared list entry with a fixed id for a table header.
 */
package com.talnemex.common.content.sport.tables

import com.talnemex.difflist.WithId

object TournamentTableHeader : WithId {
    override val id = "TournamentTableHeader"
}
