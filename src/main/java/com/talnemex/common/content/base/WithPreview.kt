/*
 * Implemented by items that may have a preview image, or null.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.images.Image

interface WithPreview {
    val preview: Image?
}
