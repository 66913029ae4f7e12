/*
 * Wraps a bare string id so that it satisfies the WithId interface.
 */
package com.talnemex.common.payments.products.dtos

import com.talnemex.difflist.WithId

class IdDto(override val id: String) : WithId
