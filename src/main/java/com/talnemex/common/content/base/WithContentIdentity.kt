/*
 * Marks an item with a string id and a ContentIdentity.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.ContentIdentity
import com.talnemex.difflist.WithId

interface WithContentIdentity : WithId {
    override val id: String
    val identity: ContentIdentity
}
