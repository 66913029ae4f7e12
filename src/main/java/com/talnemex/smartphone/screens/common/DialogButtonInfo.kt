/*
 * A dialog button's label and click action; the empty companion can host extension functions.
 */
package com.talnemex.smartphone.screens.common

data class DialogButtonInfo(val text: String, val onClick: () -> Unit) {
    companion object
}
