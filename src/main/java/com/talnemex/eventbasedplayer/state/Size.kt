/*
 * A width and height pair whose equality comes from the data class.
 */
package com.talnemex.eventbasedplayer.state

data class Size(val width: Int, val height: Int)
