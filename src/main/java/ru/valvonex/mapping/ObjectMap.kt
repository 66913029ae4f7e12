/*
 * Contract for a per-type handler that creates, copies, compares, hashes and prints objects of
 * type O, and fills them from JSON tokens or a Parcel.
 */
package ru.valvonex.mapping

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

interface ObjectMap<O> {
    @Throws(IOException::class)
    fun read(key: String, o: O, parser: JsonParser, parent: JsonNode?): Boolean

    fun createArray(size: Int): Array<O?>
    fun create(): O
    fun clone(o: O): O
    fun read(o: O, parcel: Parcel)
    fun equals(a: O, b: O): Boolean
    fun hashCode(o: O): Int
    fun getCurrentVersion(): Int
    fun toString(o: O): String
}
