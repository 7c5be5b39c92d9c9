package com.cytavel.startupprotect.auto

/**
 * What AutoProtection tells about the crashes it catches.
 */
abstract class ExceptionHandler {

    /** The protection is installed. */
    abstract fun onStart()

    /** A crash was caught and the app keeps running. */
    abstract fun onCrash(t: Thread, e: Throwable)

    /** The same crash, with whether it happened on the main thread; told before onCrash. */
    abstract fun onCrashWithFlag(t: Thread, e: Throwable, isInMainThread: Boolean)

    /** A crash that the app cannot survive: it came before the home screen was up. */
    abstract fun onFatal(e: Throwable)
}
