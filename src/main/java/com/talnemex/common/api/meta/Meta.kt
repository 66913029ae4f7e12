/*
 * Response metadata; a null pagination becomes an all-zero Pagination, so readers skip null
 * checks.
 */
package com.talnemex.common.api.meta

import com.talnemex.common.api.meta.popup.Popup

class Meta(
    pagination: Pagination? = null,
    val popup: Popup? = null,
    val status: Int = 0
) {
    val pagination = pagination ?: Pagination()
}
