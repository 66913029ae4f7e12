package com.talnemex.common.api.response

import com.talnemex.common.api.meta.Meta

class OneItemResponse<T>(val data: T, val meta: Meta = Meta()) {
    /**
     * True when the answer held no data: Gson leaves the field null when the key is missing.
     */
    fun invalidData() = data == null
}
