/*
 * Global entry point that BaseValue uses to reach a class's ObjectMap through one shared provider.
 */
package ru.valvonex.mapping.value

import ru.valvonex.mapping.ObjectMap

object ValueMapHolder {
    /**
     * This must be assigned before any lookup, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provider: IObjectMapProvider

    fun <T : Any> getObjectMap(classType: Class<T>): ObjectMap<T?>? {
        return provider.getObjectMap<T>(classType)
    }

    fun <T : Any> hashCode(classType: Class<T>, o: T): Int {
        val objectMap = getObjectMap(classType)
        // Every class without an ObjectMap hashes to 0.
        return objectMap?.hashCode(o) ?: 0

    }


    fun <T : Any> equals(classType: Class<T>, obj1: Any, o: Any?): Boolean {
        // Only the class of o is checked against classType. obj1 is taken to be of that type,
        // which BaseValue ensures by passing its own class.
        return if (o?.javaClass == classType) {
            val objectMap = getObjectMap(classType) as ObjectMap<Any?>?
                    ?: return false
            objectMap.equals(obj1, o)
        } else {
            false
        }
    }


    fun <T : Any> toString(classType: Class<T>, obj: Any): String {
        // A class mismatch, a missing ObjectMap or a null from the map each yield the literal
        // string "null".
        return if (obj::class.java == classType) {
            val objectMap = getObjectMap(classType) as ObjectMap<Any>?
            if (objectMap != null) {
                val str = objectMap.toString(obj)
                str ?: "null"
            } else {
                "null"
            }
        } else {
            "null"
        }
    }

}
