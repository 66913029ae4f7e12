/*
 * A Serializable id wrapper whose data-class equality compares only the id.
 */
package com.talnemex.common.content.base

import java.io.Serializable

data class ItemWithId(val id: String) : Serializable
