/*
 * Renders a promo by loading the requester's DSL into a MagicBoxLayout, using the request's data.
 * bind stores the request and result, getView creates the layout once and reuses it, and
 * setLoadListener starts the load with the values bound last, so bind must come first. Load
 * outcomes become onLoaded, or onFailed with code -3. Native calls whose method is
 * onPromoSelectChanged pass their params entry to onData.
 */
package com.cytavel.promo.core.medias.dsl

import android.content.Context
import android.util.Log
import android.view.View
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.commons.Constants
import com.cytavel.promo.core.medias.IMedia
import com.cytavel.promo.core.requester.HBPromoRequester

internal class DSLMedia constructor(private val context: Context) : IMedia {

    private var req: HBPromoReq? = null
    private var result: HBPromoRequester.Result? = null

    private var layout: MagicBoxLayout? = null
    private var listener: IMedia.IOnMediaLoadListener? = null

    override fun getView(): View {
        if (layout == null) {
            layout = MagicBoxLayout(context)
        }
        return layout as MagicBoxLayout
    }

    fun bind(reqInfo: HBPromoReq, result: HBPromoRequester.Result) {
        this.req = reqInfo
        this.result = result
    }

    override fun setLoadListener(listener: IMedia.IOnMediaLoadListener) {
        this.listener = listener
        // Native calls from the loaded component go to handleNativeCall; anything it throws is
        // swallowed.
        val magicInfo = MagicInfo.Builder()
            .setOnCallNativeListener(IOnCubeCallNativeListener {
                try {
                    handleNativeCall(params = it)
                } catch (ignore: Throwable) {
                }
            }).build()
        // The cast cannot fail, because getView only ever returns a MagicBoxLayout.
        val box = getView() as? MagicBoxLayout
        box?.loadByUrl(
            result?.dsl,
            req?.data,
            magicInfo,
            object : OnLoadStateListener {
                override fun onLoadFailed(errorCode: Int, errorInfo: String?) {
                    try {
                        Log.d(Constants.TAG, "DSL 加载失败! [${errorCode}, ${errorInfo}]")
                        // This uses the listener captured by this call, not the field, and puts
                        // the library's code and message into the text.
                        listener.onFailed(-3, "dsl 加载失败 [${errorCode}, ${errorInfo}]")
                    } catch (ignore: Throwable) {
                    }

                }

                override fun onLoadSuccess() {
                    try {
                        listener.onLoaded()
                    } catch (ignore: Throwable) {
                    }

                }

            },
            null
        )
    }

    /**
     * 处理组件调用原生的回调
     */
    private fun handleNativeCall(params: Map<String, Any?>) {
        // Only the method entry is checked; calls with any other method are ignored.
        val method = params["method"]
        when (method) {

            "onPromoSelectChanged" -> {
                Log.d(Constants.TAG, "doOnCallNative -> 状态发生变更")
                // This reads the field, so data goes to whichever listener was set most recently.
                listener?.onData(params["params"])
            }

        }
    }
}
