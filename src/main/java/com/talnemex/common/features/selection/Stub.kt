/*
 * The default group type, used when an ItemsGroup is built without an explicit type.
 */
package com.talnemex.common.features.selection

object Stub : ItemsGroupType()
