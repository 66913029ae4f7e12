// Stand-in for discrete-scrollview's item transformer (com.yarolegovich:discrete-scrollview),
// which the registry does not serve.
package com.yarolegovich.discretescrollview

import android.view.View

fun interface DiscreteScrollItemTransformer {
    /** position is -1 for one item to the left of the centre, 0 at the centre, 1 to the right. */
    fun transformItem(item: View, position: Float)
}
