/*
 * Adapts kotlinx.serialization strategies to a DataStore Serializer, storing a value as UTF-8 JSON
 * text. Reading decodes the whole stream at once; decoding errors fall back to defaultValue, while
 * write I/O errors are logged and rethrown.
 */
package com.talnemex.common.player.session.utils

import androidx.datastore.core.Serializer
import com.talnemex.utils.Log
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

class DataJsonSerializer<T>(
    private val deserializer: DeserializationStrategy<T>,
    private val serializer: SerializationStrategy<T>
) : Serializer<T> {

    /**
     * The default is null cast to T, the same value readFrom returns after a decoding failure.
     */
    override val defaultValue: T
        get() = null as T

    override suspend fun readFrom(input: InputStream): T {
        return try {
            Json.decodeFromString(deserializer, input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            Log.e(e)
            defaultValue
        }
    }

    override suspend fun writeTo(t: T, output: OutputStream) {
        try {
            // A null value is written as zero bytes instead of JSON.
            val bytes = if (t == null) ByteArray(0) else Json.encodeToString(serializer, t).encodeToByteArray()
            output.write(bytes)
        } catch (e: IOException) {
            Log.e(e)
            throw e
        }
    }
}
