/*
 * Runs the callback only when HitchComponent's environment is neither "pro" nor "pre".
 */
package com.cytavel.hitch.utils

import com.cytavel.hitch.environment.HitchComponent

object HitchTestUtils {

    fun runIfNotProduction(callback: () -> Unit) {
        if (HitchComponent.getEnvironment() != "pro" && HitchComponent.getEnvironment() != "pre") {
            callback()
        }
    }

}
