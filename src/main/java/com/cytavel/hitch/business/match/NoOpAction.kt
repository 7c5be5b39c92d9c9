/*
 * Singleton callback whose invoke does nothing, usable wherever a no-argument action is required.
 */
package com.cytavel.hitch.business.match

object NoOpAction : () -> Unit {
    override fun invoke() {
        // 空操作
    }

}
