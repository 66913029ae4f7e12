/*
 * Text alignment options whose keys are matched against banner dto text positions.
 */
package com.talnemex.common.content.banners.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class TextBlockPosition(override val key: String): WithKey {
    ALIGN_LEFT("align-left"),
    ALIGN_RIGHT("align-right"),
    ALIGN_CENTER("align-center"),
}
