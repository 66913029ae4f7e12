/*
 * Contract for items with an id that expose a display content name.
 */
package com.talnemex.common.features.downloads

import com.talnemex.difflist.WithId

interface Downloadable: WithId {

    val contentName: String
}
