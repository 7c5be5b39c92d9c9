/*
 * Sends a promo request through a requester that is created on first use, and reports the outcome
 * to the listener from the latest load call. On success it keeps the cached HBPromoResult unless
 * that result isDifferentFrom the new one, so the same object and its media survive identical
 * reloads. Callbacks are skipped when UIUtils reports the context is no longer alive, and
 * exceptions thrown by listeners are swallowed.
 */
package com.cytavel.promo.core.loader.impl

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.bases.HBPromoResult
import com.cytavel.promo.callbacks.IOnHBPromoLoadListener
import com.cytavel.promo.commons.Constants
import com.cytavel.promo.core.loader.IHBPromoContainerLoader
import com.cytavel.promo.core.requester.HBPromoRequester

internal class HBPromoContainerLoaderImpl constructor(private val context: Context) :
    IHBPromoContainerLoader {

    private val requester: HBPromoRequester by lazy {
        HBPromoRequester(context)
    }

    // 调用回调
    private var listener: IOnHBPromoLoadListener? = null

    // 缓存请求参数
    private var req: HBPromoReq? = null

    // 缓存结果
    private var result: HBPromoResult? = null

    @Throws(PackageManager.NameNotFoundException::class)
    override fun load(req: HBPromoReq, listener: IOnHBPromoLoadListener) {
        // 缓存回调
        this.listener = listener
        // The listener field is read when the callback fires, so a later load sends pending
        // callbacks from earlier requests to the newest listener.
        this.req = req
        // 发起请求
        requester.request(req, object : HBPromoRequester.IOnRequesterCallback {
            override fun onError(code: Int, msg: String) {
                try {
                    Log.d(Constants.TAG, "组件加载失败 [${code}, ${msg}]")
                    // The log line above still runs when the context is dead; only the listener
                    // call is skipped.
                    if (!UIUtils.isContextAlive(context)) return
                    this@HBPromoContainerLoaderImpl.listener?.onFailed(code, msg)
                } catch (ignore: Throwable) {
                }

            }

            override fun onSuccess(result: HBPromoRequester.Result) {
                try {
                    val cached = this@HBPromoContainerLoaderImpl.result
                    // 如果缓存为 null 或与已缓存的不一致
                    // 创建 result
                    val promoResult = if (cached == null || cached.result.isDifferentFrom(result)) {
                        // The req used here is the parameter captured by this callback, not the
                        // field.
                        HBPromoResult(req, result)
                    } else {
                        // 取缓存
                        cached
                    }
                    // This runs even when the cache is reused, because only the results were
                    // compared and req may have changed.
                    promoResult.update(req, result)
                    // 缓存起来
                    this@HBPromoContainerLoaderImpl.result = promoResult
                    // 回调
                    if (!UIUtils.isContextAlive(context)) return
                    // The cache was updated before the alive check above, so even when the context
                    // is dead the next load compares against this result.
                    this@HBPromoContainerLoaderImpl.listener?.onSuccess(promoResult)
                } catch (ignore: Throwable) {
                }

            }
        })
    }


}
