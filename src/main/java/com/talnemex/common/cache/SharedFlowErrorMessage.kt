/*
 * Builds log text for a cache error, naming the cache's class by its simple name.
 */
package com.talnemex.common.cache

private class SharedFlowErrorMessage(private val cache: DbCache<*>, private val error: Throwable) :
    () -> String {
    override fun invoke() = "[cache] ${cache.clazz.simpleName} error $error"
}
