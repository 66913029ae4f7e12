/*
 * Factory that builds an ObjectMap from a class name, or returns null for names it does not
 * handle.
 */
package ru.valvonex.mapping.value

import ru.valvonex.mapping.ObjectMap

abstract class ValueMap {
    abstract fun createObjectMap(s: String): ObjectMap<*>?
}
