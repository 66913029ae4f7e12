/*
 * A singleton placeholder element whose id is always "empty".
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.WithId

object EmptyItem : WithId, ContentElement {
    override val id = "empty"
}
