package com.cytavel.userbundle.business.login.devicelogin.core

/**
 * What a caller hears of one device login: the listener when the request goes out, and the
 * loading handler shown while it runs and hidden when it ends.
 */
class DeviceLoginPointExt {
    private var listener: (() -> Unit)? = null
    private var loadingHandler: ILoadingHandler? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun setLoadingHandler(loadingHandler: ILoadingHandler) {
        this.loadingHandler = loadingHandler
    }

    internal fun onRequest() {
        listener?.invoke()
        loadingHandler?.showLoading()
    }

    internal fun onResponse() {
        loadingHandler?.hideLoading()
    }
}

interface ILoadingHandler {
    fun showLoading()
    fun hideLoading()
}
