/*
 * Receives the outcome of an advert: an error code with a message, or a ready dialog adapter.
 */
package com.cytavel.advertbundle.interact.interfces

/**
 * 广告回调
 */
interface IOnAdvertCallback {

    /**
     * 广告处理失败
     */
    fun onError(code: Int, msg: String)

    /**
     * 广告处理完成
     */
    fun onDialogReady(advert: IAdvertDialogAdapter)

    /**
     * No-op base, so callers override only the callbacks they need.
     */
    open class OnAdvertCallbackWrapper : IOnAdvertCallback {
        override fun onError(code: Int, msg: String) {
        }

        override fun onDialogReady(advert: IAdvertDialogAdapter) {
        }
    }
}
