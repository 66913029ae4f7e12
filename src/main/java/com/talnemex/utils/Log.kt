package com.talnemex.utils

/**
 * Kotlin face of [LogTv]: a tag is either given as a string or taken from the caller object's
 * class, and a lambda message is built only when some logger listens.
 */
object Log {

    /** The simple name of the class that calls this. */
    @JvmStatic
    fun createTag(): String = tagAt(2)

    /** The tag of the code that called a method of this object. */
    private fun callerTag(): String = tagAt(3)

    private fun tagAt(depth: Int): String =
        Throwable().stackTrace.getOrNull(depth)?.className?.substringAfterLast('.')?.substringBefore('$') ?: ""

    fun d(message: String) = LogTv.d(callerTag(), message)
    fun d(message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.d(callerTag(), message())
    }
    fun d(tag: String, message: String) = LogTv.d(tag, message)
    fun d(who: Any, message: String) = LogTv.d(who, message)
    fun d(who: Any, message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.d(tagOf(who), message())
    }

    fun i(message: String) = LogTv.i(callerTag(), message)
    fun i(message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.i(callerTag(), message())
    }
    fun i(tag: String, message: String) = LogTv.i(tag, message)
    fun i(who: Any, message: String) = LogTv.i(who, message)
    fun i(who: Any, message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.i(tagOf(who), message())
    }

    fun w(message: String) = LogTv.w(callerTag(), message)
    fun w(tag: String, message: String) = LogTv.w(tag, message)
    fun w(who: Any, message: String) = LogTv.w(who, message)
    fun w(throwable: Throwable?, message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.w(callerTag(), message() + (throwable?.let { ": $it" } ?: ""))
    }

    fun e(message: String) = LogTv.e(callerTag(), message)
    fun e(tag: String, message: String) = LogTv.e(tag, message)
    fun e(who: Any, message: String) = LogTv.e(who, message)
    fun e(who: Any, throwable: Throwable) = LogTv.e(who, throwable)
    fun e(throwable: Throwable) = LogTv.e(callerTag(), throwable)
    fun e(throwable: Throwable?, message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.e(callerTag(), message() + (throwable?.let { ": $it" } ?: ""))
    }
    fun e(message: () -> String) {
        if (LogTv.hasActiveLoggers()) LogTv.e(callerTag(), message())
    }

    private fun tagOf(who: Any): String = who as? String ?: who.javaClass.name
}
