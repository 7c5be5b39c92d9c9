/*
 * Null, or any value other than "pro" or "pre", counts as a test environment.
 */
package com.teldatro.cti.utils

object EnvironmentUtils {
    var environment: String? = null

    fun isTestEnvironment(): Boolean {
        return environment?.let {
            return@let it != "pro" && it != "pre"
        } ?: true
    }
}
