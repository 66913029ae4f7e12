package com.talnemex.libcommonutils.managers

import android.content.Context
import android.os.Environment

/**
 * The app's folders on each mounted storage (internal first, then removable ones), where
 * downloads may go.
 */
object StorageMountManager {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @get:JvmName("storages")
    val storages: List<String>
        get() {
            val context = context ?: return emptyList()
            return context.getExternalFilesDirs(null)
                .filter { it != null && Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
                .map { it.absolutePath }
                .ifEmpty { listOf(context.filesDir.absolutePath) }
        }

    fun getStorages(): List<String> = storages
}
