/*
 * Top search match with a nullable id and object; object needs backticks because it is a Kotlin
 * keyword.
 */
package com.talnemex.common.features.search

data class TopMatchDto(val id: String?, val `object`: String?)
