/*
 * Fetches pre-cashier channel data and renders it as a dynamic view. load asks PreCashier for
 * channel data and takes the DSL URL from payChannelData.clientStyle. loadDslView hands that URL,
 * the result and the serialized request to the MagicBoxLayout inflated in init. Every asynchronous
 * callback first calls checkPageClose, so nothing is reported once the hosting Activity is
 * finishing or destroyed. Errors reach the PreCashierContainerCallback as code and message pairs,
 * and a channel chosen inside the rendered view comes back through the native-call listener as
 * onSuccess with a string-keyed map.
 */
package com.cytavel.allpay.precashier.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.cytavel.allpay.precashier.PreCashier
import com.cytavel.allpay.precashier.callback.PreCashierContainerCallback
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierError
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

import org.codehaus.jackson.type.TypeReference

class PreCashierStandardContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflating into this FrameLayout creates the magic_view that loadDslView looks up later,
        // so it must happen before any load.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.pre_cashier_view_standard_container, this)
    }

    /**
     * Returns true when the hosting page is gone (no Activity, finishing or destroyed).
     */
    private fun checkPageClose(): Boolean {
        // A context that is not an Activity counts as a closed page, so callbacks stop instead of
        // updating a view that has no page.
        val activity = context as? Activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    fun load(request: com.cytavel.allpay.precashier.entity.PreCashierRequest, callback: PreCashierContainerCallback) {
        // Without an Activity context no request is made and the callback is never called.
        val activity = context as? Activity ?: return
        PreCashier.instance.getPreCashierChannelData(
                activity,
                request,
                { result ->
                    if (checkPageClose()) {
                        return@getPreCashierChannelData
                    }
                    // A missing payChannelData and a missing clientStyle both become an empty
                    // string, so either case ends in the DSL_LOAD_FAILED branch below.
                    val dslUrl = result.payChannelData?.clientStyle ?: ""
                    if (dslUrl.isEmpty()) {
                        callback.onError(PreCashierError.DSL_LOAD_FAILED.errorCode, PreCashierError.DSL_LOAD_FAILED.errorMsg)
                        return@getPreCashierChannelData
                    }
                    loadDslView(dslUrl, request, result, callback)
                },
                { code, msg ->
                    if (checkPageClose()) {
                        return@getPreCashierChannelData
                    }
                    // Request failures pass the code and message from PreCashier through
                    // unchanged.
                    callback.onError(code, msg)
                }
        )
    }

    private fun loadDslView(
        dslUrl: String,
        request: com.cytavel.allpay.precashier.entity.PreCashierRequest,
        result: PreCashierChannelDataResult,
        callback: PreCashierContainerCallback
    ) {
        val info = MagicInfo.Builder()
                .setOnCubeCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>) {
                        // Only a call whose method is preCashierChannelSelected is acted on; other
                        // or missing method names are ignored, and params that are not a map
                        // become an empty map.
                        val method = params["method"] as? String
                        val data = toStringKeyMap(params["params"] as? Map<*, *>)
                        when (method) {
                            "preCashierChannelSelected" -> {
                                callback.onSuccess(data)
                            }
                        }
                    }
                })
                .build()

        val mapType = object : TypeReference<Map<String, Any>>() {}
        // The result is round-tripped through JSON so its fields become a plain map the DSL can
        // bind to; if that parse yields null, loading stops with UNKNOWN.
        val paramsMap = JsonUtils.fromJson<Map<String, Any>>(
                JsonUtils.toJson(result),
                mapType
        ) ?: run {
            callback.onError(PreCashierError.UNKNOWN.errorCode, PreCashierError.UNKNOWN.errorMsg)
            return
        }
        // A failed request conversion is tolerated: the DSL data then simply has no requestParams
        // entry.
        val requestMap = JsonUtils.fromJson<Map<String, Any>>(
                JsonUtils.toJson(request),
                mapType
        )
        // Result fields are copied first, so a result field named requestParams would be replaced
        // by the request map.
        val dslData = LinkedHashMap<String, Any?>()
        dslData.putAll(paramsMap)
        requestMap?.let { dslData["requestParams"] = it }

        findViewById<MagicBoxLayout>(com.cytavel.hellobikeatlas.R.id.magic_view)
                .loadByUrl(
                        dslUrl,
                        dslData,
                        info,
                        object : OnLoadStateListener {
                            override fun onLoadFailed(code: Int, msg: String?) {
                                if (checkPageClose()) {
                                    return
                                }
                                // The loader's own message is preferred, and the default
                                // DSL_LOAD_FAILED text is used when it is null.
                                callback.onError(PreCashierError.DSL_LOAD_FAILED.errorCode, msg ?: PreCashierError.DSL_LOAD_FAILED.errorMsg)
                            }

                            override fun onLoadSuccess() {
                                if (checkPageClose()) {
                                    return
                                }
                                callback.onCancel()
                            }
                        }
                ) { }
    }

    /**
     * Entries whose key is not a String are dropped, e.g. {"id" to 1, 2 to "x"} becomes {"id" to
     * 1}.
     */
    private fun toStringKeyMap(data: Map<*, *>?): HashMap<String, Any?> {
        val result = hashMapOf<String, Any?>()
        data?.forEach { (key, value) ->
            val stringKey = key as? String ?: return@forEach
            result[stringKey] = value
        }
        return result
    }
}
