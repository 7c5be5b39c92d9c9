/*
 * runSafely turns any Throwable into a printed trace and null, and orDefaultIfBlank never returns
 * null.
 */
package com.cytavel.rewardad.ext

internal inline fun <R> runSafely(block: () -> R): R? {
    return try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

internal fun String?.orDefaultIfBlank(default: String?): String {
    return if (this.isNullOrBlank()) default ?: "" else this
}
