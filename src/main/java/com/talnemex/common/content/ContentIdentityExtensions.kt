/*
 * Treats channels and program events as channel content; a null identity yields false.
 */
package com.talnemex.common.content

fun ContentIdentity?.isChannel(): Boolean = this?.type in listOf(ContentType.CHANNELS, ContentType.PROGRAM_EVENTS)
