package com.cytavel.startupprotect.utils

import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * The crashes that the startup protection does not count: the config center's comma-separated
 * list (stored as STARTUP_CRASH_BLACKLIST) of exception class names or message parts.
 */
object CrashBlackListHelper {

    private const val BLACKLIST_KEY = "STARTUP_CRASH_BLACKLIST"

    /** True when the crash, or one of its causes, matches an entry of the list. */
    fun isBlackListed(ex: Throwable): Boolean {
        val entries = StartupProtectionManager.spHandle.getString(BLACKLIST_KEY, "")
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
        if (entries.isNullOrEmpty()) return false
        var current: Throwable? = ex
        while (current != null) {
            val name = current.javaClass.name
            val message = current.message ?: ""
            if (entries.any { it == name || message.contains(it) }) return true
            current = if (current.cause === current) null else current.cause
        }
        return false
    }
}
