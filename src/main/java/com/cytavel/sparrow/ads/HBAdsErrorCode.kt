/*
 * Integer codes passed to fail callbacks; argumentError marks missing or invalid arguments.
 */
package com.cytavel.sparrow.ads

object HBAdsErrorCode {

    const val argumentError: Int = 1
    const val noFillError: Int = 2
    const val networkError: Int = 3
    const val serverError: Int = 4
    const val timeoutError: Int = 5
    const val timesError: Int = 6
}
