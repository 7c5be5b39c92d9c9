/*
 * Formats a throwable as its toString followed by at most i of its top stack frames joined by ",
 * ".
 */
package com.cytavel.magiccube.utils

import java.util.ArrayList

internal object ExceptionHelper {

    fun formatStackTrace(t: Throwable, i: Int = 3): String {
        if (i <= 0) {
            return t.toString()
        }
        return try {
            val smartStackTrace = ArrayList<StackTraceElement>()
            var counter = 0
            t.stackTrace.forEach {
                if (counter++ < i) {
                    smartStackTrace.add(it)
                }
            }
            // The prefix has no separator, so the first frame follows the message directly, e.g.
            // "java.lang.E: msga.B.c(B.kt:5), …".
            smartStackTrace.joinToString(prefix = t.toString())
        } catch (e: Throwable) {
            t.toString()
        }
    }
}
