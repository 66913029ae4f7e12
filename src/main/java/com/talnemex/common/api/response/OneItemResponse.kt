package com.talnemex.common.api.response

import com.talnemex.common.api.meta.Meta

class OneItemResponse<T>(val data: T, val meta: Meta = Meta())
