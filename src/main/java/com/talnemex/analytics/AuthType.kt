package com.talnemex.analytics

import java.io.Serializable

/** How the user signed in or up, as the analytics events name it. */
enum class AuthType(val value: String) : Serializable {
    INTERNAL("internal"),
    EMAIL("email"),
    MSISDN("msisdn"),
    OPERATOR("operator"),
    SOCIAL("social"),
    VK("vk"),
    FACEBOOK("facebook")
}
