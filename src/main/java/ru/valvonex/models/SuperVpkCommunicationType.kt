/*
 * Lists the kinds of overlay communication, each bound to the string token it exposes through
 * TokenizedEnum.
 */
package ru.valvonex.models

import ru.valvonex.mapping.value.TokenizedEnum

enum class SuperVpkCommunicationType(override val token: String) : TokenizedEnum<SuperVpkCommunicationType> {
    INFORMER("informer"),

    FULLSCREEN("fullscreen"),

    WHO_IS_WATCHING("who_is_watching"),

    WHO_IS_WATCHING_MOTIVATION("who_is_watching_motivation")
}
