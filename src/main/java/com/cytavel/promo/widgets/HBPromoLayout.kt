/*
 * A FrameLayout that loads a promo result through a lazily created container loader and displays
 * its media view. load records the request and a clone of its data, and skips the work when the
 * same data, scene and sub-scene are already loaded. On loader success it hands the result to
 * showResult, which creates the media and starts loading it. Media callbacks act only while the
 * context is alive, swap the child view only when the result object changed, and forward to the
 * most recent listener. Load errors are tracked as an analytics event at most once per layout
 * instance.
 */
package com.cytavel.promo.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.bases.HBPromoResult
import com.cytavel.promo.bases.IHBPromoResult
import com.cytavel.promo.callbacks.IOnHBPromoLayoutLoadListener
import com.cytavel.promo.callbacks.IOnHBPromoLoadListener
import com.cytavel.promo.core.HBPromoCore
import com.cytavel.promo.core.loader.IHBPromoContainerLoader
import com.cytavel.promo.core.medias.IMedia

/**
 * 通用营销层布局组件
 * 负责加载营销层数据并渲染
 */
class HBPromoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle) {

    /**
     * Created on the first load and reused for every later request on this view.
     */
    private val loader: IHBPromoContainerLoader by lazy {
        HBPromoCore.createLoader(context)
    }

    /**
     * Holds a clone() snapshot of the last request's data, compared against req.data to detect a
     * repeat load.
     */
    private var lastKey: Any? = null
    private var lastResult: HBPromoResult? = null
    /**
     * Set to true only after the media reports onLoaded, and reset to false on any failure so the
     * next load runs again.
     */
    private var loaded = false
    private var loadListener: IOnHBPromoLayoutLoadListener? = null
    /**
     * Once set, no further error events are sent, even for later requests with other scenes.
     */
    private var errorReported = false
    private var req: HBPromoReq? = null

    private fun reportError(code: Int, message: String, req: HBPromoReq) {
        if (errorReported) {
            return
        }
        try {
            val event =
                BasePointUbtEvent(
                    "apmError_promo_load_exception",
                    "market"
                )
            event.putParam("sceneNameEn", req.scene)
            event.putParam("subsceneNameEn", req.subScene)
            event.putParam("message", message)
            event.putParam("code", code)
            HiUBT.getInstance().track(event)
            // Set only after track returns, so a throwing tracker leaves it false and a later
            // error tries again.
            errorReported = true
        } catch (ignore: Throwable) {
        }
    }

    /**
     * 展示结果
     */
    private fun showResult(
        req: HBPromoReq,
        result: IHBPromoResult
    ) {
        // The media is created before loading and captured by the listener. If it is null,
        // onLoaded clears the old views and adds nothing.
        val media = result.createMedia(context)
        result.load(object : IMedia.IOnMediaLoadListener {
            override fun onLoaded() {
                try {
                    // Callbacks can arrive after the host context is gone, and are dropped in that
                    // case.
                    if (!UIUtils.isContextAlive(context)) {
                        return
                    }
                    loaded = true
                    // This is a reference comparison, so reloading the same result object keeps
                    // the attached view. A result that is not an HBPromoResult leaves lastResult
                    // null, so its view is re-added on every onLoaded.
                    if (lastResult != result) {
                        // 切换了营销结果，重新添加视图
                        removeAllViews()
                        media?.let { addView(it.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) }
                        lastResult = result as? HBPromoResult
                    }
                    // loadListener is read when the callback fires, so a callback from an earlier
                    // load reaches the listener from the latest load call.
                    loadListener?.onSuccess()
                } catch (ignore: Throwable) {
                }
            }

            override fun onFailed(
                code: Int,
                message: String
            ) {
                try {
                    if (!UIUtils.isContextAlive(context)) {
                        return
                    }
                    reportError(code, message, req)
                    loaded = false
                    loadListener?.onFailed(code, message)
                } catch (ignore: Throwable) {
                }
            }

            override fun onData(data: Any?) {
                try {
                    if (!UIUtils.isContextAlive(context)) {
                        return
                    }
                    loadListener?.onData(data)
                } catch (ignore: Throwable) {
                }
            }
        })
    }

    fun load(req: HBPromoReq, listener: IOnHBPromoLayoutLoadListener) {
        // The listener is replaced even when the load below is skipped, and a skipped load sends
        // it no callback.
        this.loadListener = listener
        if (loaded && lastKey != null && req.data == lastKey && this.req != null
            && this.req?.scene == req.scene && this.req?.subScene == req.subScene) {
            // 表示当前已经加载了这个营销结果了，不需要重复加载
            return
        }
        this.req = req
        try {
            // If clone() throws, lastKey keeps the previous request's snapshot.
            lastKey = req.data.clone()
        } catch (ignore: Throwable) {
        }
        loader.load(req, object : IOnHBPromoLoadListener {
            override fun onSuccess(result: IHBPromoResult) {
                showResult(req, result)
            }

            // A loader failure never reaches showResult, so the view keeps whatever it displayed
            // before.
            override fun onFailed(code: Int, message: String) {
                reportError(code, message, req)
                loaded = false
                listener.onFailed(code, message)
            }
        })
    }
}
