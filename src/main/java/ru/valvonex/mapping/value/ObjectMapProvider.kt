/*
 * Finds the ObjectMap for a class by asking each ValueMap in turn and caches the result in a
 * concurrent map keyed by class name.
 */
package ru.valvonex.mapping.value

import java.util.concurrent.ConcurrentHashMap

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.ValueHelper

class ObjectMapProvider(private val mValueMaps: List<ValueMap>) : IObjectMapProvider {
    // object maps are created once per class name and cached
    private val mValues: MutableMap<String, ObjectMap<*>> = ConcurrentHashMap()

    override fun <O : Any> getObjectMap(c: Class<out O>?): ObjectMap<O?>? {
        // Null, Any and classes that ValueHelper reports as primitive wrappers get null without
        // touching the cache or the ValueMaps.
        return if (c != null && c != Any::class.java) if (ValueHelper.isPrimitiveWrapperClass(c)) null else {
            val cached = mValues[c.name]
            if (cached == null) {
                val name = c.name
                val objectMap = createObjectMap(name)
                // A null result is not cached, so an unsupported class is searched again on every
                // call. Two threads that miss at the same time may both build a map, and the later
                // put replaces the earlier one.
                if (objectMap != null) mValues[c.name] = objectMap
                objectMap as ObjectMap<O?>?
            } else cached as ObjectMap<O?>
        }
        else null
    }

    private fun createObjectMap(s: String): ObjectMap<*>? {
        // List order decides: the first ValueMap that returns non-null wins, and the rest are not
        // asked.
        for (map in mValueMaps) {
            val objectMap = map.createObjectMap(s)
            if (objectMap != null) return objectMap
        }
        return null
    }
}
