/*
 * Event carrying an auth status; only status 1 counts as auth success.
 */
package com.cytavel.hitch.event

class DriverAuthEvent(
    var authStatus: Int
) {
    /**
     * 认证成功
     */
    fun isAuthSuccess(): Boolean {
        return authStatus == 1
    }
}
