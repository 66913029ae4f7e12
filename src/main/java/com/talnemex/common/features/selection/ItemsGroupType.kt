/*
 * Sealed base for the type tags that ItemsGroup carries, such as Stub.
 */
package com.talnemex.common.features.selection

sealed class ItemsGroupType
