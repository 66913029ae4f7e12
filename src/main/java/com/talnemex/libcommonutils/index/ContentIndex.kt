/*
 * Serializable holder of a slug, a path and a nullable title; only slug is publicly readable.
 */
package com.talnemex.libcommonutils.index

import java.io.Serializable

class ContentIndex(val slug: String, private val path: String, private val title: String?) : Serializable
