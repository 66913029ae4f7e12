/*
 * Turns an item into bytes and back, and writes or reads those bytes to a file. Android Parcel
 * marshalling is used when the item or class is Parcelable, and Java object streams when it is
 * only Serializable. save and readOrNull wrap the conversions so that any failure is logged and
 * reported as false or null instead of thrown.
 */
package com.talnemex.common.configs

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.utils.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object FileCacheUtils {
    @Throws(IOException::class)
    fun <T> toBytes(o: T): ByteArray {
        // Parcelable is checked first, so a type that is both, like LayoutConfigs, is stored as a
        // Parcel; fromBytes checks in the same order, which keeps the two sides matched.
        return if (o is Parcelable) {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(o, 0)
            val bytes = parcel.marshall()
            parcel.recycle()
            bytes
        } else if (o is Serializable) {
            ByteArrayOutputStream(512).use { byteArrayOutputStream ->
                ObjectOutputStream(byteArrayOutputStream).use { objectOutputStream ->
                    objectOutputStream.writeObject(o)
                }
                byteArrayOutputStream.toByteArray()
            }
        } else {
            error("Item must be Parcelable or Serializable")
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> fromBytes(bytes: ByteArray, itemClass: Class<T>): T? {
        return if (Parcelable::class.java.isAssignableFrom(itemClass)) {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so it must be rewound to 0
            // before reading.
            parcel.setDataPosition(0)
            val item: T = parcel.readParcelable<Parcelable>(itemClass.classLoader) as T
            parcel.recycle()
            item
        } else if (Serializable::class.java.isAssignableFrom(itemClass)) {
            ByteArrayInputStream(bytes).use { byteArrayInputStream ->
                ObjectInputStream(byteArrayInputStream).use { objectInputStream ->
                    objectInputStream.readObject() as T
                }
            }
        } else {
            error("Item must be Parcelable or Serializable")
        }
    }

    fun <T> save(o: T, file: File): Boolean {
        return runCatching {
            val bytes = toBytes(o)
            // An empty byte array deletes the file instead of writing it and reports false.
            if (bytes.isNotEmpty()) {
                file.parentFile?.let { parentDir ->
                    if (!parentDir.exists()) {
                        parentDir.mkdirs()
                    }
                }
                if (!file.exists()) {
                    file.createNewFile()
                }
                file.writeBytes(bytes)
                true
            } else {
                file.delete()
                false
            }
        }.onFailure { it ->
            Log.w(it) { "Impossible to save item $o to file $file" }
        }.getOrDefault(false)
    }

    @JvmName(name = "readOrNull")
    inline fun <reified T : Any> readOrNull(file: File): T? {
        return readOrNull(T::class.java, file)
    }

    fun <T> readOrNull(itemClass: Class<T>, file: File): T? {
        return runCatching {
            // Since runCatching is inline, this return leaves readOrNull directly, so a missing
            // file is not logged.
            if (!file.exists() || !file.canRead()) {
                return null
            }
            fromBytes(file.readBytes(), itemClass)
        }
            .onFailure {
                Log.w(it) { "Impossible to read from file: $file" }
            }
            .getOrNull()
    }
}
