/*
 * Keeps cookies in an in-memory java.net store and mirrors every change to shared preferences as
 * tab-separated lines. On construction it reads the lines back, shortening each positive max age
 * by the seconds since the last save. Each add, remove and removeAll rewrites the whole unexpired
 * set, while reads come only from memory. The created map records when each cookie entered memory,
 * so save can store the age left.
 */
package com.talnemex.common.api.cookies

import android.content.Context
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * A CookieStore that keeps the server's cookies in shared preferences, so that they live on
 * after the app restarts.
 */
class PersistentCookieStore(context: Context) : CookieStore {
    private val prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)
    private val store = CookieManager().cookieStore
    private val created = ConcurrentHashMap<HttpCookie, Long>()

    init {
        val now = System.currentTimeMillis()
        // With no saved time this is zero; a save 300 s ago gives 300.
        val elapsed = (now - prefs.getLong(SAVED_AT, now)) / 1000
        // Lines without exactly seven fields are skipped.
        prefs.getStringSet(KEY, emptySet())!!.forEach { line ->
            val f = line.split('\t')
            if (f.size == 7) {
                val cookie = HttpCookie(f[1], f[2]).apply {
                    domain = f[3].ifEmpty { null }
                    path = f[4].ifEmpty { null }
                    // A saved 3600 with 300 elapsed becomes 3300, floored at 0; zero or negative
                    // stays as is.
                    maxAge = f[5].toLong().let { if (it > 0) maxOf(0L, it - elapsed) else it }
                    secure = f[6].toBoolean()
                }
                created[cookie] = now
                store.add(f[0].ifEmpty { null }?.let(URI::create), cookie)
            }
        }
    }

    @Synchronized
    private fun save() {
        val now = System.currentTimeMillis()
        val lines = store.urIs.flatMap { uri -> store.get(uri).map { uri to it } }
            .filterNot { it.second.hasExpired() }
            .map { (uri, c) ->
                val age = if (c.maxAge > 0) c.maxAge - (now - (created[c] ?: now)) / 1000 else c.maxAge
                // The field order must match the indices read in init.
                listOf(uri, c.name, c.value, c.domain.orEmpty(), c.path.orEmpty(), age, c.secure).joinToString("\t")
            }
        prefs.edit().putStringSet(KEY, lines.toSet()).putLong(SAVED_AT, now).apply()
    }

    /**
     * The timestamp is set before save, so the full max age is stored.
     */
    override fun add(uri: URI?, cookie: HttpCookie) = store.add(uri, cookie).also { created[cookie] = System.currentTimeMillis(); save() }

    override fun get(uri: URI): List<HttpCookie> = store.get(uri)

    override fun getCookies(): List<HttpCookie> = store.cookies

    override fun getURIs(): List<URI> = store.urIs

    override fun remove(uri: URI?, cookie: HttpCookie) = store.remove(uri, cookie).also { save() }

    override fun removeAll() = store.removeAll().also { save() }

    private companion object {
        const val KEY = "cookies"
        const val SAVED_AT = "cookies_saved_at"
    }
}
