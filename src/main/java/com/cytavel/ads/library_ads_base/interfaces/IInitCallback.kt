package com.cytavel.ads.library_ads_base.interfaces

/** Result of starting a third-party ad SDK module. */
interface IInitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
