/*
 * Callback pair reporting a passed car check, or a failure with optional code and message.
 */
package com.cytavel.middle.securitycenter.video

interface ICarCheckResult {
    fun onCheckPassed()

    fun onCheckFailed(code: String?, message: String?)
}
