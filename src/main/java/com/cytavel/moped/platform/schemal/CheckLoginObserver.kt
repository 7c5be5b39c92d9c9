/*
 * A one-shot login observer: each of the four events unregisters it, and only onLoginSuccess also
 * runs the callback.
 */
package com.cytavel.moped.platform.schemal

import com.cytavel.platform.service.account.IAccountService

class CheckLoginObserver(
    private val service: IAccountService,
    private val callback: () -> Unit
) : IAccountService.Observer {

    override fun onLoginCancel() {
        service.unregisterObserver(this)
    }

    override fun onLoginFailure() {
        service.unregisterObserver(this)
    }

    override fun onLoginSuccess() {
        // Unregistering first keeps a login started by the callback from reaching this observer.
        service.unregisterObserver(this)
        callback.invoke()
    }

    override fun onLogout() {
        service.unregisterObserver(this)
    }
}
