/*
 * Tags whether a cache change came from local code or a load.
 */
package com.talnemex.common.helpers.cache

enum class ChangeSource { Local, Remote }
