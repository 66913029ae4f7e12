/*
 * Implemented by blocks that declare a list of content types.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.ContentType

interface WithContentTypes {
    val contentTypes: List<ContentType>
}
