/*
 * A titled detail row whose id joins title and value.
 */
package com.talnemex.common.content.contentDetails

import com.talnemex.difflist.WithId

data class InfoDetailItem(val title: String, val value: String) : WithId {
    override val id = "$title$value"
}
