package com.cytavel.react

import com.cytavel.android.component.logger.core.HiLogger

object HRNLogger {

    private fun buildLogMessage(msg: String?, clazz: Class<*>): String {
        val stackTrace = Thread.currentThread().stackTrace
        val size = stackTrace.size
        var index = -1
        // The scan starts at the outermost frame, so the match is the outermost frame of clazz,
        // and the next index is its caller.
        for (i in size - 1 downTo 0) {
            if (stackTrace[i].className == clazz.name) {
                index = i
                break
            }
        }
        index += 1

        // 取 clazz 最后一个栈帧之后的调用方栈帧
        val elem = stackTrace.getOrNull(index)
        // This is null only when clazz owns the outermost frame, and then the message is logged
        // without a location.
        if (elem == null) return msg ?: ""
        return "[" + Thread.currentThread().name + "] {" + elem.fileName + ":" + elem.lineNumber + "} " + elem.methodName + "() __ " + msg
    }

    /**
     * A wrapper passes its own class so that its caller is reported.
     */
    fun logDebug(msg: String?, loggerClazz: Class<*> = HRNLogger::class.java) {
        HiLogger.debug("HRNLogger", buildLogMessage(msg, loggerClazz))
    }

    // 仅做 debug 日志打印
    fun logDebugTagged(tag: String?, msg: String?) {
        HiLogger.debug(tag, msg)
    }

    fun logInfo(msg: String?, loggerClazz: Class<*> = HRNLogger::class.java) {
        HiLogger.info("HRNLogger", buildLogMessage(msg, loggerClazz))
    }

    fun logError(msg: String?, e: Throwable?) {
        HiLogger.error("HRNLogger", msg, e)
    }

    fun logWarning(msg: String?, loggerClazz: Class<*> = HRNLogger::class.java) {
        HiLogger.warn("HRNLogger", buildLogMessage(msg, loggerClazz))
    }

    /** The finest level: the engine's own trace (bundle meta, downloads, markers). */
    fun verbose(msg: String?) {
        HiLogger.verbose("HRNLogger", msg)
    }

    /** As verbose, with the place of the call that came into loggerClazz last. */
    fun verboseFromCaller(msg: String?, loggerClazz: Class<*> = HRNLogger::class.java) {
        HiLogger.verbose("HRNLogger", buildLogMessage(msg, loggerClazz))
    }

    /** As verbose, with the stack of the call, so that the path that led here shows. */
    fun verboseWithThrowable(msg: String?) {
        HiLogger.verbose("HRNLogger", msg + "\n" + android.util.Log.getStackTraceString(Throwable()))
    }

    fun debug(msg: String?, e: Throwable? = null) {
        HiLogger.debug("HRNLogger", if (e == null) msg else msg + "\n" + android.util.Log.getStackTraceString(e))
    }

    fun info(msg: String?) {
        HiLogger.info("HRNLogger", msg)
    }
}
