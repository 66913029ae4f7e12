package com.talnemex.common.api.cookies

import android.content.Context
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * A CookieStore that keeps the server's cookies in shared preferences, so that they live on
 * after the app restarts.
 */
class PersistentCookieStore(context: Context) : CookieStore {
    private val prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)
    private val store = CookieManager().cookieStore

    init {
        prefs.getStringSet(KEY, emptySet())!!.forEach { line ->
            val f = line.split('\t')
            if (f.size == 7) {
                val cookie = HttpCookie(f[1], f[2]).apply {
                    domain = f[3].ifEmpty { null }
                    path = f[4].ifEmpty { null }
                    maxAge = f[5].toLong()
                    secure = f[6].toBoolean()
                }
                store.add(f[0].ifEmpty { null }?.let(URI::create), cookie)
            }
        }
    }

    @Synchronized
    private fun save() {
        val lines = store.urIs.flatMap { uri -> store.get(uri).map { uri to it } }
            .filterNot { it.second.hasExpired() }
            .map { (uri, c) -> listOf(uri, c.name, c.value, c.domain.orEmpty(), c.path.orEmpty(), c.maxAge, c.secure).joinToString("\t") }
        prefs.edit().putStringSet(KEY, lines.toSet()).apply()
    }

    override fun add(uri: URI?, cookie: HttpCookie) = store.add(uri, cookie).also { save() }

    override fun get(uri: URI): List<HttpCookie> = store.get(uri)

    override fun getCookies(): List<HttpCookie> = store.cookies

    override fun getURIs(): List<URI> = store.urIs

    override fun remove(uri: URI?, cookie: HttpCookie) = store.remove(uri, cookie).also { save() }

    override fun removeAll() = store.removeAll().also { save() }

    private companion object {
        const val KEY = "cookies"
    }
}
