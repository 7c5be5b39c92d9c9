/*
 * Callback for the outcome of a layout load; onData passes an untyped payload.
 */
package com.cytavel.promo.callbacks

interface IOnHBPromoLayoutLoadListener {

    /**
     * 布局加载成功
     */
    fun onSuccess()

    /**
     * 布局加载失败
     */
    fun onFailed(code: Int, msg: String)

    /**
     * 数据
     */
    fun onData(data: Any?)

}
