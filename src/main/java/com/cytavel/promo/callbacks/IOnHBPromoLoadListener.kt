/*
 * Callback for a finished promo request: an error code and message, or the loaded result.
 */
package com.cytavel.promo.callbacks

import com.cytavel.promo.bases.IHBPromoResult

interface IOnHBPromoLoadListener {

    /**
     * 加载失败
     */
    fun onFailed(code: Int, msg: String)

    /**
     * 加载成功
     */
    fun onSuccess(result: IHBPromoResult)
}
