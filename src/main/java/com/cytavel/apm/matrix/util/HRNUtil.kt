/*
 * Takes the text before the first newline of a stack; "TypeError: x\n at f" gives "TypeError: x".
 */
package com.cytavel.apm.matrix.util

object HRNUtil {

    fun getJSErrorMessage(stack: String): String {
        val nextLineEndChar = stack.indexOfFirst {
            it == '\n'
        }
        // indexOfFirst gives -1 with no newline, and 0 for a leading newline; both return "unknown
        // error".
        return if (nextLineEndChar - 1 < 0) {
            "unknown error"
        } else {
            stack.substring(0..(nextLineEndChar - 1))
        }
    }

}
