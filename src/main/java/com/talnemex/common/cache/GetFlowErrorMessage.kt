/*
 * Log text naming the cached class's simple name and the error.
 */
package com.talnemex.common.cache

private class GetFlowErrorMessage(
    private val clazz: Class<*>,
    private val error: Throwable
) : () -> String {
    override fun invoke() = "[cache] ${clazz.simpleName} error $error"
}
