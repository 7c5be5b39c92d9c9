package com.cytavel.ads.library_ads_base.core

/**
 * What an SDK request adapter reports for one request: the loaded ads or the failure, the end of
 * the request, then the shown, click and close events of what it loaded.
 */
interface IAdRequestListener<T> {
    fun onRequestSuccess(success: SuccessResult<T>)

    fun onRequestFailed(code: Int, msg: String)

    fun onRequestEnd()

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
