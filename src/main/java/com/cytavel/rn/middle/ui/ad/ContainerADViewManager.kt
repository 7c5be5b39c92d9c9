/*
 * Bridges HBContainerAdView into React Native as "ContainerADView": the metaData prop sets the ad
 * unit and loads an ad using the business params. When the ad loads, the link of each creative is
 * rewritten to carry extra query parameters chosen by substring rules, and only then is the
 * success event sent. Failures send the error code and message instead. Events go out through the
 * application context captured at construction, not through the view's own context.
 */
package com.cytavel.rn.middle.ui.ad

import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.ads.widget.container.HBContainerAdView

class ContainerADViewManager(
    private val reactContext: ReactApplicationContext
): SimpleViewManager<HBContainerAdView>(){

    companion object {
        private const val LOAD_SUCCESS = "onReceiveAdSuccess"
        private const val LOAD_FAILURE = "onReceiveAdFailure"
    }


    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(
            LOAD_SUCCESS to MapBuilder.of("registrationName", LOAD_SUCCESS),
            LOAD_FAILURE to MapBuilder.of("registrationName", LOAD_FAILURE)
        )
    }

    // Keys are substrings matched against the link; values are the query parameters to append
    private fun appendParameters(additionalParams: Map<String, Any?>, link: String?): String? {
        // Each entry is a rule whose key is matched as a substring of the whole link and whose
        // value is a map of parameters to append. Example: with the rule "detail" to {from: "ad",
        // n: 3}, a link ending "/detail?id=1" becomes "/detail?id=1&from=ad&n=3", where the 3
        // turns into "3" through toString. Null values are skipped, and a null link stays null.
        return link?.let { url ->
            Uri.parse(url)?.buildUpon()?.apply {
                additionalParams.entries
                    .map { it.toPair() }
                    .filter { (condition, _) ->
                        url.contains(condition) }
                    .forEach { (_, map) ->
                    (map as Map<*,*>?)?.forEach {
                        (it.value as? String? ?: it.value?.toString())?.let { value ->
                            appendQueryParameter(it.key as String?, value)
                        }
                    }
                }
            }?.build()?.toString()
        }
    }

    override fun getName(): String {
        return "ContainerADView"
    }

    override fun createViewInstance(themedContext: ThemedReactContext): HBContainerAdView {
        // An ad view needs an Activity, so the top activity is used when the React context has no
        // current one.
        val act = themedContext.reactApplicationContext.currentActivity ?: ActivityUtils.getTopActivity()
        return HBContainerAdView(act)
    }

    @ReactProp(name = "metaData")
    fun metaData(view: HBContainerAdView, map: ReadableMap?) {
        //customize params
        val additionalParams = map?.getMap("additionalRouterParamsOnReceiveAd")?.toHashMap() ?: hashMapOf<String, Any>()
        //initialize params
        val adUnitId = map?.getString("adUnitId") ?: ""
        val businessParams = map?.getMap("businessParams")?.toHashMap() ?: hashMapOf<String, Any>()

        // The listener is installed before setAdUnitId and loadAd so that every callback from this
        // load is caught.
        view.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                super.onAdFailedToLoad(errorCode, message)
                sendNativeEvent(reactContext, view.id, LOAD_FAILURE, Arguments.createMap().apply {
                    putInt("errorCode", errorCode)
                    putString("message", message.orEmpty())
                })
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                // Links are rewritten in place on the view's loaded data before success is
                // reported, so anything reading them after the event sees the appended parameters.
                view.adSourcesBean?.apply {
                    creative?.forEach {
                        it.link = appendParameters(additionalParams, it.link)
                    }
                }
                sendNativeEvent(reactContext, view.id, LOAD_SUCCESS, Arguments.createMap())
            }
        })


        view.setAdUnitId(adUnitId)
        view.loadAd(businessParams)
    }

    /**
     * Events are addressed by the view id, so only the component instance that owns this view
     * receives them.
     */
    private fun sendNativeEvent(reactContext: ReactContext, id: Int, eventName: String, payload: WritableMap) {
        reactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(id, eventName, payload)
    }
}
