/*
 * Holds a view's size, location array and horizontal paddings for @Value mapping.
 */
package ru.valvonex.models

import ru.valvonex.processor.Value

class ViewProperties {
    @Value
    var height = 0

    @Value
    var location: IntArray? = null

    @Value
    var paddingLeft = 0

    @Value
    var paddingRight = 0

    @Value
    var width = 0

}
