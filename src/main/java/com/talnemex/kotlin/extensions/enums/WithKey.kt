package com.talnemex.kotlin.extensions.enums

/** An enum constant with the key that the server or the app stores for it. */
interface WithKey {
    val key: String?
}
