/*
 * The person page at one moment: the person and its blocks as an untyped list.
 */
package com.talnemex.common.content.actors

data class PersonPageState(
    val personItem: PersonItem,
    val blocks: List<Any>
)
