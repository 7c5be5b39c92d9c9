/*
 * Provides the MagicCouponView component backed by HBPromoLayout. Setting the metaData prop
 * converts the JS map into an HBPromoReq and starts a load. The load gets a listener that turns
 * success, failure and promo selection changes into direct events addressed to the view's id. The
 * three event names are exported so that JS props with the same names receive them.
 */
package com.cytavel.rn.middle.ui

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.callbacks.IOnHBPromoLayoutLoadListener
import com.cytavel.promo.widgets.HBPromoLayout
import com.cytavel.rn.middle.common.JsonConverterUtils

class MagicCouponViewManager : SimpleViewManager<HBPromoLayout>() {
    
    override fun getName() = "MagicCouponView"
    
    override fun createViewInstance(reactContext: ThemedReactContext): HBPromoLayout {
        return HBPromoLayout(reactContext)
    }

    /**
     * 魔方布局JS端接口对齐
     */
    @ReactProp(name = "metaData")
    fun loadByUrl(view: HBPromoLayout, data: ReadableMap?) {
        // A null prop starts no load and leaves the current content as it is.
        if (data == null) return
        view.load(
            mapToHBPRequest(JsonConverterUtils.instance.toMap(data)),
            hbpCallback(view)
        )
    }

    companion object {
        const val JS_EVENT_LOAD_SUCCESS = "onLoadSuccess"
        const val JS_EVENT_LOAD_ERROR = "onLoadFailed"
        const val JS_EVENT_SELECT_PROMO_CHANGED = "onSelectPromoChanged"
    }
    
    private fun hbpCallback(b: HBPromoLayout): IOnHBPromoLayoutLoadListener {
        return object : IOnHBPromoLayoutLoadListener {
            override fun onSuccess() {
                // Success sends no payload map. The react context is looked up from the view each
                // time an event fires.
                postJsEvent(JS_EVENT_LOAD_SUCCESS, UIManagerHelper.getReactContext(b), null, b.id)
            }

            override fun onFailed(code: Int, msg: String) {
                // Failure forwards the numeric code and the message under the keys code and msg.
                postJsEvent(JS_EVENT_LOAD_ERROR, UIManagerHelper.getReactContext(b), mapOf(
                    "code" to code,
                    "msg" to msg,
                ), b.id)
            }

            override fun onData(data: Any?) {
                // Only map payloads are forwarded; anything else from the layout is dropped
                // silently.
                if (data is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    postJsEvent(JS_EVENT_SELECT_PROMO_CHANGED, UIManagerHelper.getReactContext(b), data as Map<String, Any>?, b.id)
                }
            }
        }
    }

    private fun mapToHBPRequest(originParams: Map<String, Any?>): HBPromoReq {
        // Missing or mistyped fields fall back to empty values: {scene: "home"} yields scene
        // "home", subScene "" and empty data. Data is kept only if the converted value is a
        // HashMap.
        return HBPromoReq.Builder().apply {
            @Suppress("UNCHECKED_CAST")
            setData((originParams["data"] as? HashMap<String, Any>) ?: HashMap())
            setScene((originParams["scene"] as? String) ?: "")
            setSubScene((originParams["subScene"] as? String) ?: "")
        }.build()
    }

    fun postJsEvent(
            eventName: String,
            reactContext: ReactContext,
            para: Map<String, Any>?,
            id: Int
    ) {
        // The payload map, or null on load success, is converted to a WritableMap before being
        // emitted for the given view id.
        val nativeData: WritableMap = JsonConverterUtils.instance.objToJSMap(para)
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                id, eventName, nativeData
        )
    }

    /**
     * 魔方布局回调
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
                JS_EVENT_SELECT_PROMO_CHANGED to MapBuilder.of(
                        "registrationName",
                        JS_EVENT_SELECT_PROMO_CHANGED
                ),
                JS_EVENT_LOAD_SUCCESS to MapBuilder.of(
                        "registrationName",
                        JS_EVENT_LOAD_SUCCESS
                ),
                JS_EVENT_LOAD_ERROR to MapBuilder.of(
                        "registrationName", JS_EVENT_LOAD_ERROR
                )
        )
    }
}
