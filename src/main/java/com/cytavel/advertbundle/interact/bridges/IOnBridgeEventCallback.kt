package com.cytavel.advertbundle.interact.bridges

/**
 * onSuccess receives the dialog id created by the bridge. That id is later passed to showAdvert as
 * advertId.
 */
internal interface IOnBridgeEventCallback {
    /**
     * 当调用成功
     * @param id 弹窗广告id
     */
    fun onSuccess(id: String)

    /**
     * 当收到错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    fun onError(code: Int, msg: String)
}
